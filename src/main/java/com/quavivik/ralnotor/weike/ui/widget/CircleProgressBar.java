/*
 * Draws a round-capped ring arc whose sweep follows progress out of 100, starting at the top and
 * running clockwise. Radius, stroke width and colour are read once from XML attributes, with
 * fallbacks, in the single constructor, and the paint is then built from them. setProgress stores
 * the value and requests a redraw, and onDraw turns that value into the arc.
 */
package com.quavivik.ralnotor.weike.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.weike.R;

public class CircleProgressBar extends View {

    private float radius;
    private int ringColor;
    private float strokeWidth;
    private float ringOffset;
    private float ringSpacing;

    private int maxProgress = 100;
    private float progress = 0;
    private Paint paint;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);

        // The fallbacks are used as raw pixel values, because getDimension returns its default
        // unconverted.
        radius = typedArray.getDimension(R.styleable.CircleProgressbar_radius, 80);
        strokeWidth = typedArray.getDimension(R.styleable.CircleProgressbar_strokeWidth, 10);
        ringColor = typedArray.getColor(R.styleable.CircleProgressbar_ringColor, 0xFFFF0000);
        // The TypedArray is recycled once the values are copied into fields.
        typedArray.recycle();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setColor(ringColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Negative progress leaves the view blank.
        if (progress < 0) {
            return;
        }
        // The oval is centred in the view; getWidth() / 2 is integer division, so a width of 101
        // puts the centre at 50.
        RectF oval = new RectF(this.getWidth() / 2 - radius, this.getHeight() / 2 - radius, this.getWidth() / 2
                + radius, this.getHeight() / 2 + radius);

        canvas.drawArc(oval, 0F, 0F,
                false, paint);
        // The sweep is 360 × progress / 100, starting from -90°, which is 12 o'clock; for example,
        // progress 25 sweeps 90° to 3 o'clock.
        canvas.drawArc(oval, -90, 360 * (progress / maxProgress),
                false, paint); // 根据进度画圆弧
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate lets progress updates come from any thread and schedules onDraw on the UI
        // thread.
        postInvalidate();
    }

}
