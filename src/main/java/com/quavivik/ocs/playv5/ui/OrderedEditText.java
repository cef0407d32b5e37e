/*
 * Single-line text field with a circular order badge drawn at its left edge. When a label is set,
 * onDraw paints the circle and the label before the normal text, with colours taken from the
 * enabled and focused state. updateLayoutSizes derives the text size, badge radius, margins,
 * padding and fixed height from dimension resources through PlayerUtils.scaleDimension. It runs at
 * construction and again from onDone, and it clears the cached baseline so the label is measured
 * again at the next draw. onMeasure forces the height to the badge band height.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.quavivik.ocs.player.R;

import app.core.DoneListener;
import app.core.PlayerUtils;

/**
 * 有序展示的EditText，其中包括顺序标签
 */
public class OrderedEditText extends EditText implements DoneListener {

    private String label = "";

    /**
     * Horizontal distance from the view's scrolled left edge to the badge circle; it is also used
     * as the right padding.
     */
    private int leftMargin;

    private int radius;

    private Paint paint;

    /**
     * Cached y of the label baseline; 0 means not yet computed, and whichever draw method runs
     * first fills it in.
     */
    private float baseline = 0;

    /**
     * Height of the badge band; it becomes the measured view height, and half of it is the
     * circle's vertical centre.
     */
    private int textBgHeight;

    public OrderedEditText(Context context) {
        super(context);
        init();
    }

    public OrderedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (!TextUtils.isEmpty(label)) {
            // The badge is drawn first so the field's own text is painted over it.
            drawBackground(canvas);
            drawLabel(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawLabel(Canvas canvas) {
        int enableColor = getResources().getColor(R.color.ocs_text_white);
        int disableColor = getResources().getColor(R.color.ocs_exe_option_text);
        int textColor;

        // The label uses the white colour only when the field is enabled and not focused; disabled
        // or focused fields use the option text colour.
        if (isEnabled() && !isFocused()) {
            textColor = enableColor;
        } else {
            textColor = disableColor;
        }
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        if (baseline == 0) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres the text vertically in the band: with textBgHeight 60, top -28 and bottom 7,
            // the baseline is 30 + 17.5 - 7 = 40.5. textBgHeight / 2 is integer division, so an
            // odd height rounds down.
            baseline = textBgHeight / 2 + (fontMetrics.bottom - fontMetrics.top) / 2
                    - fontMetrics.bottom;
        }

        float textWidth = paint.measureText(label);
        canvas.drawText(label,
                getScrollX() + leftMargin + radius - textWidth / 2, baseline, paint);

    }

    private void drawBackground(Canvas canvas) {
        int enableColor = isEnabled() ? getResources().getColor(R.color.ocs_exe_order_text_bg)
                : getResources().getColor(R.color.transparent);
        int bgColor = enableColor;

        paint.setStyle(Paint.Style.FILL);
        // A focused field draws only an outline in the stroke colour instead of the filled disc.
        if (isFocused()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getResources().getDimension(R.dimen.ocs_exe_bg_stoke_width));
            bgColor = getResources().getColor(R.color.ocs_exe_text_bg_stoke);
        }
        paint.setColor(bgColor);

        // Repeated here because drawBackground runs before drawLabel, so on the first draw the
        // baseline is normally computed in this method, using the same paint text size.
        if (baseline == 0) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            baseline = textBgHeight / 2 + (fontMetrics.bottom - fontMetrics.top) / 2
                    - fontMetrics.bottom;
        }

        canvas.drawCircle(getScrollX() + leftMargin + radius, textBgHeight / 2, radius, paint);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getCurrentTextColor());

        setSingleLine();

        updateLayoutSizes();
    }

    public void setLabel(String label) {
        // Null or empty input is ignored and the previous label is kept; a new label appears at
        // the next draw.
        if (!TextUtils.isEmpty(label)) {
            this.label = label;
        }
    }

    /*
     * 根据分辨率设置大小
     * 当分辨率不一致时需要更新文件本身宽度高度和各类文字宽度高度
     */
    protected void updateLayoutSizes() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleDimension(getResources()
                .getDimension(R.dimen.ocs_exe_edittext_text_size)));
        // Cleared so the next draw computes the baseline again from the new text size.
        baseline = 0;
        leftMargin = PlayerUtils.scaleDimension(getResources().getDimension(
                R.dimen.ocs_exe_edittext_left_margin));
        radius = PlayerUtils.scaleDimension(getResources().getDimension(
                R.dimen.ocs_exe_order_text_width) / 2);
        textBgHeight = PlayerUtils.scaleDimension(getResources().getDimension(R.dimen.ocs_exe_text_bg_height));

        // The left padding makes room for the badge; the right padding reuses leftMargin.
        setPadding(PlayerUtils.scaleDimension(getResources().getDimension(
                R.dimen.ocs_exe_item_edittext_padding)), 0, leftMargin, 0);

        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                PlayerUtils.scaleDimension(getResources().getDimension(
                        R.dimen.ocs_exe_order_text_size)), getContext().getResources()
                        .getDisplayMetrics()));
    }

    @Override
    public void onDone() {
        updateLayoutSizes();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is taken from the spec whatever its mode, and the height is always
        // textBgHeight, replacing what super measured.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(width, textBgHeight);
    }
}
