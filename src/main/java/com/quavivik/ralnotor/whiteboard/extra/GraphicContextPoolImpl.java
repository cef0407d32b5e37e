/*
 * Renders whiteboard shapes into an off-screen bitmap taken from a BitmapPool, and copies that
 * bitmap onto a view canvas on demand. setSize must run first, because it obtains the bitmap and
 * wraps it in mCanvas; until then every drawing call returns without effect. The color, width and
 * size setters all write into one shared Paint, so the last fill or stroke call decides the style
 * and color of the next shape. Each draw method wraps its geometry in a GNode and sends it through
 * the private draw(GNode), which applies the optional clip inside a save/restore pair. release and
 * destroy hand the bitmap back to the pool.
 */
package com.quavivik.ralnotor.whiteboard.extra;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.quavivik.ralnotor.whiteboard.AbstractGraphicContext;
import com.quavivik.ralnotor.whiteboard.graphic.GLine;
import com.quavivik.ralnotor.whiteboard.graphic.GNode;
import com.quavivik.ralnotor.whiteboard.graphic.GOval;
import com.quavivik.ralnotor.whiteboard.graphic.GPath;
import com.quavivik.ralnotor.whiteboard.graphic.GRect;
import com.quavivik.ralnotor.whiteboard.graphic.GText;
import com.quavivik.ralnotor.whiteboard.model.Color;
import com.quavivik.ralnotor.whiteboard.model.Point;
import com.quavivik.ralnotor.whiteboard.model.Rect;

import java.util.ArrayList;

/**
 * 白板绘图内核实现
 */
public class GraphicContextPoolImpl extends AbstractGraphicContext {
    /**
     * Backs mCanvas and is set and cleared together with it, so a non-null mCanvas means this
     * wrapper and its bitmap are present.
     */
    private BitmapWrapper mBitmapWarp;
    /**
     * canvas 实际绘图画布
     */
    protected Canvas mCanvas;
    /**
     * Clip applied to every shape drawn through draw(GNode), kept as origin plus size; null means
     * no clipping.
     */
    protected Rect mClipRect;
    /**
     * 画笔核心,实现所有绘制功能
     */
    protected Paint mPaint;
    /**
     * 字体大小的实现需要暂存
     */
    protected float fontSize = 0.0f;
    /**
     * 填充色暂存,可用于获取
     */
    protected Color fillColor = null;
    /**
     * 描边色暂存,可用于获取
     */
    protected Color strokeColor = null;

    /**
     * 描边宽度实现需要暂存
     */
    protected float lineWidth = 0.0f;

    /**
     * Created once per instance and reused by clearRect to turn a filled rectangle into an erase.
     */
    private final PorterDuffXfermode X_FER_MODE_DST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    private BitmapPool mPool;

    /**
     * The pool is used only later, by createCanvas and release, so no bitmap exists until setSize
     * is called.
     */
    public GraphicContextPoolImpl(BitmapPool pool) {
        mPool = pool;

        this.mPaint = new Paint();
        // Round joins and caps give polylines smooth corners and ends, and anti-aliasing smooths
        // the edges of curves.
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置字体或画笔实际大小
     *
     * @param size 大小
     */
    @Override
    public void setFontSize(float size) {
        this.fontSize = size;
        mPaint.setTextSize(size);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCanvas != null) {
            // Copies the whole backing bitmap at the origin. After a smaller setSize this bitmap
            // can be larger than the requested size, because a bitmap that is big enough is kept.
            canvas.drawBitmap(mBitmapWarp.bitmap, 0.0f, 0.0f, null);
        }
    }

    /**
     * 获取当前字体大小或画笔实际大小
     *
     * @return 大小
     */
    @Override
    public float getFontSize() {
        return this.fontSize;
    }

    /**
     * 设置填充色
     *
     * @param color 颜色
     */
    @Override
    public void setFillColor(Color color) {
        this.fillColor = color;

        // Switches the shared Paint to FILL, so shapes after this are filled until a stroke color
        // is set.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getGraphicsColor(color));
    }

    /**
     * 获取填充色
     */
    @Override
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * 清除填充色
     */
    @Override
    public void clearFillColor() {
        this.fillColor = null;

        // The Paint has one color for both fill and stroke, so clearing either color makes the
        // next shape transparent.
        mPaint.setColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * 设置描边色
     *
     * @param color 颜色
     */
    @Override
    public void setStrokeColor(Color color) {
        this.strokeColor = color;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getGraphicsColor(color));
    }

    @Override
    public void destroy() {
        // 释放内存 mCanvas
        release();
        // After release, this also drops the inherited mProxy reference.
        if (mProxy != null) {
            mProxy = null;
        }
    }

    /**
     * 获取描边色
     */
    @Override
    public Color getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * 清除描边色
     */
    @Override
    public void clearStrokeColor() {
        this.strokeColor = null;

        mPaint.setColor(android.graphics.Color.TRANSPARENT);
    }

    @Override
    public void setClipRect(Rect rect) {
        mClipRect = rect;
    }

    @Override
    public Rect getClipRect() {
        return mClipRect;
    }

    @Override
    public void clearClipRect() {
        mClipRect = null;
    }

    /**
     * 设置描边宽度
     *
     * @param lineWidth 线宽
     */
    @Override
    public void setLineWidth(final float lineWidth) {
        // Widths below 1 are stored as 0, which Android draws as a one-pixel hairline. For
        // example, 0.5 becomes 0, while 1.5 is kept.
        this.lineWidth = lineWidth < 1.0f ? 0.0f : lineWidth;
        mPaint.setStrokeWidth(this.lineWidth);
    }

    /**
     * 获取描边宽度
     */
    @Override
    public float getLineWidth() {
        return this.lineWidth;
    }

    /**
     * 绘制线条
     *
     * @param p1 起点
     * @param p2 终点
     */
    @Override
    public void drawLine(final Point p1, final Point p2) {
        draw(new GLine(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
    }

    /**
     * 绘制复杂线段
     *
     * @param points 线节点
     */
    @Override
    public void drawLines(final ArrayList<Point> points) {
        if (points.size() >= 2) {
            draw(new GPath(points));
        }
    }

    /**
     * 绘制矩形
     *
     * @param rect 位置大小,含矩形的四个角
     */
    @Override
    public void drawRect(Rect rect) {
        // Converts origin plus size to left, top, right and bottom: origin (10, 20) with size 30 x
        // 40 gives (10, 20, 40, 60).
        draw(new GRect(
                rect.getOrigin().getX(),
                rect.getOrigin().getY(),
                rect.getOrigin().getX() + rect.getSize().getWidth(),
                rect.getOrigin().getY() + rect.getSize().getHeight()
        ));
    }

    /**
     * 绘制椭圆
     *
     * @param rect 位置大小,外切矩形
     */
    @Override
    public void drawEllipse(Rect rect) {
        draw(new GOval(
                rect.getOrigin().getX(),
                rect.getOrigin().getY(),
                rect.getOrigin().getX() + rect.getSize().getWidth(),
                rect.getOrigin().getY() + rect.getSize().getHeight()
        ));

    }


    /**
     * 绘制圆
     *
     * @param center 圆心
     * @param width  圆直径
     */
    @Override
    public void drawCircle(final Point center, final float width) {
        draw(new GNode() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // width is a diameter, so the radius is half of it.
                canvas.drawCircle(center.getX(), center.getY(), width / 2, paint);
            }
        });
    }

    @Override
    public void drawCursor(final Point center, final float width) {
        draw(new GNode() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // 外圈半透明,内圈不透明
                mPaint.setAlpha(70);
                // The alpha is set on mPaint, which is the same object passed in as paint, and is
                // put back to 255 so that later shapes stay opaque. Width 40 gives an outer circle
                // of radius 20 at alpha 70 and an inner circle of radius 10.
                canvas.drawCircle(center.getX(), center.getY(), width / 2, paint);
                mPaint.setAlpha(255);
                canvas.drawCircle(center.getX(), center.getY(), width / 4, paint);
            }
        });
    }

    @Override
    public void drawText(String text, Rect rect) {
        draw(new GText(
                text,
                rect.getOrigin().getX(),
                rect.getOrigin().getY(),
                rect.getOrigin().getX() + rect.getSize().getWidth(),
                rect.getOrigin().getY() + rect.getSize().getHeight()
        ));
    }

    @Override
    public void clearRect(Rect rect) {
        mPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes the existing pixels under the filled rectangle, in proportion to the
        // paint's alpha. The mode is reset right after so later shapes blend normally, but the
        // style stays FILL.
        mPaint.setXfermode(X_FER_MODE_DST_OUT);
        drawRect(rect);
        mPaint.setXfermode(null);
    }

    @Override
    public void clear() {
        if (mBitmapWarp != null && mBitmapWarp.bitmap != null) {
            // Wipes the whole bitmap to transparent, not only the area set by the last setSize.
            mBitmapWarp.bitmap.eraseColor(android.graphics.Color.TRANSPARENT);
        }
    }

    private int getGraphicsColor(Color color) {
        // Alpha is always forced to 255, and each component is masked to its low eight bits, so -1
        // becomes 255.
        return android.graphics.Color.argb(255, color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
    }

    private void draw(final GNode node) {
        // Before setSize, or after release, there is no canvas, and shapes are dropped silently.
        if (mCanvas == null) {
            return;
        }

        // save/restore stops each call's clip from narrowing the next one.
        mCanvas.save();

        if (mClipRect != null) {
            Point origin = mClipRect.getOrigin();

            RectF rf = new RectF(origin.getX(), origin.getY(), origin.getX() + mClipRect.getSize().getWidth(), origin.getY() + mClipRect.getSize().getHeight());
            mCanvas.clipRect(rf);
        }

        node.draw(mCanvas, mPaint);
        mCanvas.restore();
    }

    @Override
    public void setSize(int width, int height) {
        Log.d("cc_wb", "setSize w:" + width + " h:" + height + " hash" + hashCode());

        // A zero dimension is ignored, which leaves the current bitmap and its contents untouched.
        if (width == 0 || height == 0) {
            return;
        }

        // A bitmap at least as large in both dimensions is reused and wiped. For example, when
        // holding 800 x 600, setSize(640, 480) clears it, while setSize(1024, 600) gets a new one.
        if (mBitmapWarp == null || mBitmapWarp.bitmap == null || mBitmapWarp.bitmap.getWidth() < width || mBitmapWarp.bitmap.getHeight() < height) {
            createCanvas(width, height);
        } else {
            clear();
        }
    }

    protected void createCanvas(int width, int height) {
        // The old bitmap goes back to the pool first, so the pool can hand it out again if it fits
        // the new size.
        release();

        mBitmapWarp = mPool.createBitmap(width, height);
        Log.d("cc_wb", "createCanvas w:" + width + " h:" + height + " hash:" + hashCode());

        mCanvas = new Canvas(mBitmapWarp.bitmap);
    }

    protected void release() {
        Log.d("cc_wb", "release hash" + hashCode());
        if (mCanvas != null) {
            // Detaching the canvas stops this object from writing into a bitmap that the pool may
            // now recycle or give to another caller.
            mCanvas.setBitmap(null);
            mCanvas = null;
        }

        if (mBitmapWarp != null) {
            mPool.releaseBitmap(mBitmapWarp);
            mBitmapWarp = null;
        }
    }

}
