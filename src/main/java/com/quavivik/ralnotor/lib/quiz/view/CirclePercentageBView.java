/*
 * Draws a ring chart: a filled outer circle, a pie wedge for the percentage, and an inner circle
 * painted over the wedge so only a band innerOuterGap wide shows. Above the centre it writes a
 * count with a suffix, and below it a scaled marker bitmap. setPercentage stores the sweep and
 * count and invalidates, and onDraw reads them. Colours, sizes and the bitmap are read from
 * resources once, in the constructor.
 */
package com.quavivik.ralnotor.lib.quiz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.lib.quiz.R;

import app.core.BitmapUtils;

public class CirclePercentageBView extends View {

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
    private int personCount;

    /**
     * 人后缀
     */
    private String personSuffix;

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 右对标识
     */
    private Bitmap rightAnswerBitmap;

    /**
     * 右对宽度
     */
    private float rightAnswerWidth;

    /**
     * 要绘制的图片矩阵
     */
    private Rect bitmapDestRect = new Rect();

    /**
     * 要绘制的图片数据矩阵
     */
    private Rect bitmapSrcRect;

    public CirclePercentageBView(Context context, AttributeSet attrs) {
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

        rightAnswerWidth = context.getResources().getDimension(R.dimen.selection_rightanswer_width);
        rightAnswerBitmap = BitmapUtils.drawableToBitmap(context.getResources().getDrawable((R.drawable.selection_rightanswer)));
        // Source rect covers the whole bitmap, so drawBitmap scales all of it into bitmapDestRect.
        bitmapSrcRect = new Rect(0, 0, rightAnswerBitmap.getWidth(), rightAnswerBitmap.getHeight());

    }

    /**
     * 设置百分比与人数
     * 
     * @param percentage
     * @param personNum
     */
    public void setPercentage(int percentage, int personNum) {
        // Integer arithmetic: 25 gives 90 degrees, 33 gives 118 (11880 / 100 truncated), 100 gives
        // a full circle.
        percentageAngle = percentage * 360 / 100;

        personCount = personNum;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 外边框半径
        int outerRadius = 0;

        int width = this.getWidth();
        int height = this.getHeight();

        // Radius comes from the width alone, while the wedge's oval spans the full width and
        // height; the two match only when the view is square.
        outerRadius = width / 2;

        canvas.drawCircle(width / 2, height / 2, outerRadius, outerPaint);

        RectF oval = new RectF(0, 0, width, height);
        // Sweep starts at 270 degrees (the top) and runs clockwise; useCenter true makes a filled
        // wedge back to the centre.
        canvas.drawArc(oval, 270, percentageAngle, true, arcPaint);

        // Drawn after the wedge so it covers the wedge's middle, leaving only the ring band
        // visible.
        canvas.drawCircle(width / 2, height / 2, outerRadius - innerOuterGap, innerPaint);

        String text = personCount + personSuffix;
        // The label may use the width minus one text size of margin on each side. Example: width
        // 200, size 40 leaves 120; a 5-character label measuring 150 sets textSize to 30 (integer
        // division). The field keeps the smaller size for later draws and is never enlarged again.
        float textSpaceWidth = width - textSize * 2;
        int textNeedWidth = measureTextWidth(textPaint, text);
        if (textNeedWidth > textSpaceWidth) {
            textSize = textNeedWidth / text.length();
            textPaint.setTextSize(textSize);
        }

        int textLength = measureTextWidth(textPaint, text);
        int textLeft = (width - textLength) / 2;
        // Baseline sits 10 px above centre and the marker starts 10 px below it, splitting label
        // and marker around the middle.
        int textBottom = height / 2 - 10;

        canvas.drawText(text, textLeft, textBottom, textPaint);

        // 绘制右对标志
        float rightAnswerHeight = rightAnswerWidth / 4;
        int rectLeft = (int) ((width - rightAnswerWidth) / 2);
        int rectRight = (int) (rectLeft + rightAnswerWidth);
        int rectTop = height / 2 + 10;
        int rectBottom = (int) (rectTop + rightAnswerHeight);
        bitmapDestRect.set(rectLeft, rectTop, rectRight, rectBottom);
        canvas.drawBitmap(rightAnswerBitmap, bitmapSrcRect, bitmapDestRect, null);

    }

    /**
     * 获取pain 中字符串所占的宽度
     * 
     * @param p
     * @param text
     * @return
     */
    public static int measureTextWidth(Paint paint, String text) {
        // Sums per-character widths into an int; the compound += truncates after each add, so
        // widths 10.6 and 10.6 give 10, then 20. Null or empty text gives 0.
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

}
