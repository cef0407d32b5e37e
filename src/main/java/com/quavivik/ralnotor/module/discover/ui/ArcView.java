/*
 * Fills one colour into a half-oval cap over a rounded body. Nothing is drawn until setColor is
 * called, and the cap's oval is 16dp tall, converted to pixels once in the constructors.
 */
package com.quavivik.ralnotor.module.discover.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {

    private Paint paint;
    private RectF arcRect;                     //  顶端弧形
    private RectF roundRect;                 // 底端 圆角矩形
    private Path path; // 路径的
    private float radius; // 弧形高度
    private int width, height, color = -1;
    private boolean colorSet;

    public ArcView(Context context) {
        super(context);
        radius = dpToPx(16);
        initPaint();
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radius = dpToPx(16);
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads these cached sizes, so they stay 0 until the first size change.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a colour has been set through setColor.
        if (!colorSet) {
            return;
        }
        // Worked example at density 2: radius is 32px, so the oval spans y 0 to 32. A 180-degree
        // sweep from -180 traces its top half, from the left edge at y 16 up to y 0 and down to
        // the right edge at y 16, and the fill closes it.
        arcRect = new RectF(0, 0, width, radius);
        //画弧
        path.reset();
        path.arcTo(arcRect, -180f, 180f);
        canvas.drawPath(path, paint);

        roundRect = new RectF(0, radius / 2, width, height);
        // The rounded body starts at radius/2 under the cap. The plain rectangle drawn next covers
        // its upper half, squaring off the top corners so they join the cap, while the bottom
        // corners stay round.
        canvas.drawRoundRect(roundRect, dpToPx(10F), dpToPx(10F), paint);

        RectF bottomRect = new RectF(0, radius / 2, width, height / 2);
        canvas.drawRect(bottomRect, paint);
    }

    public void setColor(int col) {
        this.color = col;
        this.colorSet = true;
        paint.setColor(color);
        // postInvalidate schedules a redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    /**
     * Rounds to the nearest pixel, for example 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int spToPx(float spValue) {
        final float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
