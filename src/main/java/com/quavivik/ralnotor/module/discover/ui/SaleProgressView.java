/*
 * Draws a rounded sale bar anchored to the right edge, whose pink gradient fill covers part of the
 * width and whose label turns white where the fill passes under it. Callers set counts through
 * setTotalAndCurrentCount or setOverStatus. Both clamp the current count into the total and
 * animate the shared progress field, calling postInvalidate on each frame. onDraw then paints the
 * fill and the label from progress, the counts and textSize. onSizeChanged must run before drawing
 * so that width, height, radius and the text baseline are known.
 */
package com.quavivik.ralnotor.module.discover.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 限时秒杀进度
 */
public class SaleProgressView extends View {

    /** 超卖文字状态 */
    private boolean overStatus = false;
    /** 叠加传入的文字 */
    private String overText;
    /** 叠加文字的宽度 */
    private float overTextWidth;

    /** 画笔：画文字 */
    private Paint textPaint;
    /** 文字大小 */
    private float textSize;
    /** 文字颜色 */
    private int textColor;

    /** 画笔：画进度条 */
    private Paint progressPaint;

    /** 根据裁剪规则裁剪的模式 */
    private PorterDuffXfermode xfermode;

    /** 圆角半径 */
    private float radius;
    /** 进度 */
    private float progress;
    /** 总数 */
    private int totalCount;
    /** 当前数 */
    private int currentCount;


    /** view宽高 */
    private int width;
    private int height;

    /**
     * Y of the label baseline that centres the text vertically; set once in onSizeChanged and
     * reused by every drawText call.
     */
    private float textBaseline;

    /**
     * Upper limit for both the animated fill fraction and the percentage text, so a 90% ratio
     * shows as 80.00 and fills 80% of the width.
     */
    private final float maxRatio = 0.8f;

    public SaleProgressView(Context context) {
        this(context, null);
    }

    public SaleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 初始化进度条、进度、文字相关画笔属性
     */
    private void initPaints() {

        // Stays empty until setOverText supplies a non-empty string; drawn when no sold-out state
        // applies and the count is zero.
        overText = "";
        // Kept in dp and converted on each draw, so the size animator in setOverStatus can change
        // it frame by frame.
        textSize = 9;
        textColor = Color.parseColor("#FF3271");

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(dpToPx(textSize));

        // SRC_IN keeps only the parts of a new drawing that land on pixels already painted, which
        // drawText uses to recolour the label inside the fill.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        progressPaint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        radius = height / 2.0f;

        // Only the first size change sets the baseline; later resizes keep that value.
        if (textBaseline == 0) {
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Ascent is negative, so subtracting the midpoint of ascent and descent moves the
            // baseline down; with height 40, ascent -10 and descent 3 the integer halves give 20 -
            // (1 + -5) = 24.
            textBaseline = (height / 2) - (fontMetricsInt.descent / 2 + fontMetricsInt.ascent / 2);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 总数或当前数为0时不画进度
        if (totalCount == 0 || currentCount == 0) {
            // Overwrites any animated value, so drawProgress returns early and the masking
            // rectangle in drawText has zero width.
            progress = 0f;
        }

        drawProgress(canvas);
        drawText(canvas);

    }


    /**
     * 绘制进度
     */
    private void drawProgress(Canvas canvas) {
        // 进度为0时不画进度
        if (progress == 0) {
            return;
        }
        //设置背景进度条渐变色
        LinearGradient mShader = new LinearGradient(0, 0, width, height,
                new int[]{Color.parseColor("#FF63B9"), Color.parseColor("#FF3271")},
                null, Shader.TileMode.REPEAT);
        progressPaint.setShader(mShader);

        // The fill grows from the right edge: with width 300 and progress 0.25 the rectangle spans
        // x 225 to 300.
        RectF progressRect = new RectF(width - width * progress, 0, width, height);
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
    }


    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas) {
        float ratio_new = (float) currentCount / totalCount * 100;

        // 文本
        String progressStr = new DecimalFormat("0.00").format(ratio_new > maxRatio * 100 ? maxRatio * 100 : ratio_new);
        // From 1000 up the label shows the capped percentage, e.g. 仅剩25.00% for 50 of 200 scaled
        // up; below that it shows the raw count, e.g. 仅剩50.
        String message = currentCount >= 1000 ? String.format("仅剩%s%%", progressStr) : String.format("仅剩%s", currentCount);
        // Re-applied on every draw so the textSize animation takes effect.
        textPaint.setTextSize(dpToPx(textSize));
        float textWidth = textPaint.measureText(message);

        // Text and mask are composed in an offscreen bitmap so SRC_IN reacts only to text pixels,
        // not to the gradient already on the view canvas.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        textPaint.setColor(textColor);
        // 售罄且进度满时显示“抢到啦！”；未售罄时显示剩余数量，数量为0时显示占位符overText
        if (overStatus && progress == 1.0) {
            c.drawText("抢到啦！", dpToPx(10), textBaseline, textPaint);
        } else if (!overStatus) {
            if (currentCount > 0)
                c.drawText(message, (width - textWidth - dpToPx(10)), textBaseline, textPaint);
            else
                c.drawText(overText, dpToPx(10), textBaseline, textPaint);
        }
        // The white rectangle matches the fill; SRC_IN paints it only over existing text, so text
        // over the fill turns white while the rest stays pink.
        textPaint.setXfermode(xfermode);
        textPaint.setColor(Color.WHITE);
        RectF progressRect = new RectF(width - width * progress, 0, width, height);
        c.drawRoundRect(progressRect, radius, radius, textPaint);

        canvas.drawBitmap(bitmap, 0, 0, null);
        // Cleared so the next frame draws text normally rather than masked.
        textPaint.setXfermode(null);

    }


    /**
     * 根据手机的分辨率dp的单位转成px(像素)
     */
    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 9 dp at density 2.75 is 24.75 + 0.5,
        // giving 25 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率sp的单位转成px(像素)
     */
    private int spToPx(float sp) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 设置总数和进度
     *
     * @param countTotal 总数
     * @param countNew   当前数
     */
    public void setTotalAndCurrentCount(int countTotal, final int countNew) {
        this.totalCount = countTotal;
        final int countGtTotal = countNew > totalCount ? totalCount : countNew;
        // Clamps the count into 0..total: 250 of 200 becomes 200, and -3 becomes 0.
        this.currentCount = countGtTotal < 0 ? 0 : countGtTotal;
        // Locale.US symbols keep '.' as the decimal separator, so Float.parseFloat can read the
        // two-decimal string.
        float progress_new = Float.parseFloat(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((float) currentCount / totalCount));
        // The bar starts full and shrinks to the capped ratio over 500 ms, e.g. from 1 to 0.25.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, progress_new > maxRatio ? maxRatio : progress_new);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With a zero count, frames are ignored; onDraw forces progress to 0 in that case
                // anyway.
                if (countGtTotal > 0) {
                    Float value = (Float) animation.getAnimatedValue();
                    progress = Float.parseFloat(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(value));
                    postInvalidate();
                }
            }
        });
        animator.start();
    }

    /**
     * 设置已售罄状态
     *
     * @param countTotal 总数
     * @param countNew   当前数
     * @param isAnim     是否执行动画
     */
    public void setOverStatus(int countTotal, int countNew, boolean isAnim) {
        this.totalCount = countTotal;
        final int countGtTotal = countNew > countTotal ? countTotal : countNew;
        this.currentCount = countGtTotal < 0 ? 0 : countGtTotal;
        overStatus = true;

        if (isAnim) {
            float progress_new = Float.parseFloat(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format((float) currentCount / totalCount));
            // Here the fill moves the other way, from the capped ratio up to full, over 300 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(progress_new > maxRatio ? maxRatio : progress_new, 1f);
            animator.setDuration(300);
            // Once progress reaches exactly 1, the label grows from 5 to 9 dp in 50 ms, so 抢到啦！
            // pops in.
            final ValueAnimator textSizeAnimator = ValueAnimator.ofFloat(5, 9);
            textSizeAnimator.setDuration(50);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (countGtTotal > 0) {
                        Float value = (Float) animation.getAnimatedValue();
                        progress = Float.parseFloat(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(value));
                        postInvalidate();
                        if (progress == 1f)
                            textSizeAnimator.start();
                    }

                }
            });
            textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    textSize = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animator.start();
        } else {
            // Without animation the bar is full at once, which is the state drawText needs to show
            // 抢到啦！.
            progress = 1f;
            postInvalidate();
        }


    }


    /**
     * 设置超卖文字
     *
     * @param overText 超卖后显示的文字
     */
    public void setOverText(String overText) {
        // Null or empty input keeps the previous text.
        if (TextUtils.isEmpty(overText))
            return;
        this.overText = overText;
        this.overTextWidth = textPaint.measureText(this.overText);
        postInvalidate();
    }


}
