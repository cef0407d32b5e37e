/*
 * Draws the same ring chart as a wedge between an outer circle and an inner circle laid over it,
 * with one centred label. The label is a number plus a suffix, set by setPercentage, or the
 * percentage plus "%" once setOnlyForPercentage has been called. onlyPercentage is never cleared,
 * so the percent label then stays for every later draw.
 */
package com.quavivik.ralnotor.lib.quiz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.lib.quiz.R;

public class CirclePercentageView extends View {

    /**
     * 外圈画笔
     */
    private Paint outerPaint = new Paint();

    /**
     * 百分比画笔
     */
    private Paint arcPaint = new Paint();

    /**
     * 内圈画笔
     */
    private Paint innerPaint = new Paint();

    /**
     * 文字画笔
     */
    private Paint textPaint = new Paint();

    /**
     * 外圈颜色
     */
    private int outerColor;

    /**
     * 内圈颜色
     */
    private int innerColor;

    /**
     * 百分比圈圈颜色
     */
    private int percentageColor;

    /**
     * 文字颜色
     */
    private int textColor;

    /**
     * 内圈与外圈差距
     */
    private int innerOuterGap = 0;

    /**
     * 百分比
     */
    private int percentageAngle;

    /**
     * 人数
     */
    private int percentageValue;

    /**
     * 人后缀
     */
    private String personSuffix;

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 只显示百分比
     */
    private boolean onlyPercentage = false;

    /**
     * 百分比文字
     */
    private String percentageText = "";

    public CirclePercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        outerColor = context.getResources().getColor(R.color.circle_outer);
        innerColor = context.getResources().getColor(R.color.circle_inner);
        percentageColor = context.getResources().getColor(R.color.circle_percentage);
        textColor = context.getResources().getColor(R.color.selection_personnum);

        outerPaint.setColor(outerColor);
        outerPaint.setAntiAlias(true);

        arcPaint.setColor(percentageColor);
        arcPaint.setAntiAlias(true);

        innerPaint.setColor(innerColor);
        innerPaint.setAntiAlias(true);

        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);

        innerOuterGap = (int) (context.getResources().getDimension(R.dimen.circle_inner_outer));

        personSuffix = context.getString(R.string.selection_person);

        textSize = context.getResources().getDimension(R.dimen.personnum_wordsize);

        textPaint.setTextSize(textSize);

    }

    /**
     * 设置百分比与人数
     * 
     * @param percentage
     * @param number
     */
    public void setPercentage(int percentage, int number) {
        // Sweep in whole degrees by integer division: 50 gives 180, 1 gives 3.
        percentageAngle = percentage * 360 / 100;

        // Used for the count label only; percent mode reads percentageText instead.
        percentageValue = number;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 外边框半径
        int outerRadius = 0;

        int width = this.getWidth();
        int height = this.getHeight();

        outerRadius = width / 2;

        canvas.drawCircle(width / 2, height / 2, outerRadius, outerPaint);

        RectF oval = new RectF(0, 0, width, height);
        // Starts at the top (270 degrees) and sweeps clockwise as a filled wedge; the inner circle
        // drawn next hides its middle.
        canvas.drawArc(oval, 270, percentageAngle, true, arcPaint);

        canvas.drawCircle(width / 2, height / 2, outerRadius - innerOuterGap, innerPaint);

        String text = "";
        if (onlyPercentage) {
            text = percentageText + "%";
        } else {
            text = percentageValue + personSuffix;
        }
        // If the label is wider than the width minus two text sizes, textSize becomes the average
        // character width, truncated to an int. The shrink stays in the field and is never undone.
        float textSpaceWidth = width - textSize * 2;
        int textNeedWidth = measureTextWidth(textPaint, text);
        if (textNeedWidth > textSpaceWidth) {
            textSize = textNeedWidth / text.length();
            textPaint.setTextSize(textSize);
        }
        int textLength = measureTextWidth(textPaint, text);
        int textLeft = (width - textLength) / 2;
        // Baseline lowered by half the text size below centre so the glyphs sit roughly centred
        // vertically; for example, height 200 and size 40 give 120.
        int textBottom = (int) ((height + textSize) / 2);

        canvas.drawText(text, textLeft, textBottom, textPaint);

    }

    /**
     * 获取pain 中字符串所占的宽度
     * 
     * @param p
     * @param text
     * @return
     */
    public static int measureTextWidth(Paint paint, String text) {
        // Integer sum of per-character widths, truncated after each addition; 0 for null or empty
        // text.
        int width = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int i = 0; i < len; i++) {
                width += widths[i];
            }
        }
        return width;
    }

    public void setOnlyForPercentage(int percentage) {
        // Switches the label to percent mode; the number set by setPercentage is no longer shown.
        onlyPercentage = true;

        percentageAngle = percentage * 360 / 100;

        // Keeps the raw percentage as text, so 33 shows as "33%" while the wedge uses 118 degrees.
        percentageText = String.valueOf(percentage);

        invalidate();
    }

}
