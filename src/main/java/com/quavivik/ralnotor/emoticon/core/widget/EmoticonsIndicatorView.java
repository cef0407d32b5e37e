package com.quavivik.ralnotor.emoticon.core.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity;

/**
 * The dots under the emoticon pages: one per page of the shown page set, the shown page's dot
 * dark; a tap on a dot shows that page.
 */
public class EmoticonsIndicatorView extends LinearLayout {

    public interface IndicatorViewClickListener {
        void onIndicatorViewClick(int nextPosition, PageSetEntity pageSetEntity);
    }

    private static final int DOT_SELECTED = 0xFF666666;
    private static final int DOT_NORMAL = 0xFFCCCCCC;

    private IndicatorViewClickListener clickListener;
    private PageSetEntity pageSetEntity;
    private int position;

    public EmoticonsIndicatorView(Context context) {
        this(context, null);
    }

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorViewClickListener(IndicatorViewClickListener listener) {
        this.clickListener = listener;
    }

    public void playTo(int position, PageSetEntity pageSetEntity) {
        this.pageSetEntity = pageSetEntity;
        this.position = position;
        showDots();
    }

    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        playTo(newPosition, pageSetEntity);
    }

    /** Shows the dots again for the page set's pages as they are now. */
    public void updatePageSetEntity(int position) {
        if (pageSetEntity != null) {
            playTo(Math.min(position, Math.max(0, pageSetEntity.getPageCount() - 1)), pageSetEntity);
        }
    }

    public int getPosition() {
        return position;
    }

    private void showDots() {
        removeAllViews();
        if (pageSetEntity == null || !pageSetEntity.isShowIndicator()) {
            return;
        }
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageSetEntity.getPageCount(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            final int next = i;
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onIndicatorViewClick(next, pageSetEntity);
                    }
                }
            });
            addView(dot, params);
        }
    }
}
