/*
 * A view that fills a rectangle down to arcHeight px above its bottom, plus a quadratic curve
 * bulging below it, in one colour that is white by default. onSizeChanged rebuilds the rectangle
 * path, the curve endpoints and the control point from the new size. onDraw appends the curve and
 * fills the path with a gradient whose two end colours are both the current colour, giving a solid
 * fill.
 */
package com.quavivik.ralnotor.group.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.group.R;

public class GroupContentArcHeaderView extends View {

    /**
     * In pixels; the rectangle ends this far above the bottom, and the curve fills the band below
     * it.
     */
    private int arcHeight = 100;
    private int width;
    private int height;
    private int color;
    private Paint paint;
    private LinearGradient gradient;
    private Path path = new Path();
    private PointF leftPoint;
    private PointF rightPoint;
    private PointF controlPoint;

    public GroupContentArcHeaderView(Context context) {
        this(context, null);
    }

    public GroupContentArcHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupContentArcHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);

        leftPoint = new PointF(0, 0);
        rightPoint = new PointF(0, 0);
        controlPoint = new PointF(0, 0);

        color = context.getResources().getColor(R.color.white);
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
        // Built from the last measured size, so calls made before layout give a zero-length
        // gradient until onSizeChanged rebuilds it.
        gradient = new LinearGradient(width / 2, 0f, width / 2, height, this.color, this.color, Shader.TileMode.MIRROR);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        path.reset();
        path.moveTo(0, 0);
        // A 300 px tall view gets a rectangle from y 0 to 200, leaving 100 px for the arc.
        path.addRect(0, 0, this.width, this.height - arcHeight, Path.Direction.CCW);

        //弧线起点
        leftPoint.x = 0;
        // Both curve ends sit on the rectangle's bottom edge, at the left and right sides.
        leftPoint.y = this.height - arcHeight;

        rightPoint.x = this.width;
        rightPoint.y = this.height - arcHeight;

        //控制点坐标
        controlPoint.x = this.width / 2 - 50;
        // The control point lies 100 px below the view, so at the curve's midpoint y = ¼(h−100) +
        // ½(h+100) + ¼(h−100) = h. With a height of 300 the lowest point touches the bottom edge
        // at x = w/2 − 25.
        controlPoint.y = this.height + 100;

        gradient = new LinearGradient(width / 2, 0f, width / 2, height, color, color, Shader.TileMode.MIRROR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShader(gradient);
        // The curve forms its own subpath, which is filled as if closed along the chord between
        // its ends, so the bulge below the rectangle is painted.
        path.moveTo(leftPoint.x, leftPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, rightPoint.x, rightPoint.y);
        canvas.drawPath(path, paint);
    }
}
