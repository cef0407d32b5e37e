/*
 * Captures one whiteboard shape at a time from touch input (freehand pen, line, rectangle, oval or
 * text box), previews it on the canvas, and hands the finished shape to an OnDrawListener. onTouch
 * builds currentItem on ACTION_DOWN and extends it on ACTION_MOVE with edge clamping. On ACTION_UP
 * it either commits the item or, in text mode, opens a text box that refreshText fills and
 * finishTextEdit commits. onDraw renders only that in-progress item, using paint settings read
 * from XML attributes or setters. The flags itemPending and textCompleted, together with
 * currentItem, carry state between these calls; the listener is called directly on start, commit,
 * cancel and clear, so it must be set before an editable view is touched or clear is called.
 */
package com.quavivik.ralnotor.module.tgroup.whiteboard.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.ralnotor.live.R;

import app.core.DrawShape;
import app.core.WhiteboardShapeCodec;
import app.core.FloatPoint;
import app.core.Logger;

/**
 * 涂鸦View
 */
public class WBDrawView extends View implements View.OnTouchListener {

    public static final String TAG = "WBDrawViewLog";

    /**
     * Paint的默认模式
     */
    private static final int DEFAULT_PAINT_MODE = 0;
    /**
     * 虚线框的默认颜色
     */
    private static final int DEFAULT_DASH_COLOR = Color.BLUE;
    /**
     * Paint的默认宽度
     */
    private static final int DEFAULT_STROKE_WIDTH = 3;
    /**
     * Paint默认文字大小
     */
    private static final int DEFAULT_TEXT_SIZE = 48;
    /**
     * Paint默认透明度
     */
    private static final int DEFAULT_ALPHA = 255;
    /**
     * 是否抗锯齿的默认值
     */
    private static final boolean DEFAULT_ANTI_ALIAS = true;
    /**
     * 是否防抖动的默认值
     */
    private static final boolean DEFAULT_DITHER = true;
    /**
     * Paint笔头的默认类型
     */
    private static final int DEFAULT_PAINT_STYLE = 2;
    /**
     * Paint笔尖的默认样式
     */
    private static final int DEFAULT_STROKE_CAP = 2;
    /**
     * 虚线默认间隙
     */
    private static final int DEFAULT_DASH_INTERVAL = 10;
    /**
     * 选中文字时虚线框的间隙
     */
    private static final int DEFAULT_DASH_PADDING = 5;

    // 状态标志
    /**
     * 是否可编辑
     */
    private boolean editable = false;
    /**
     * 是否处于文字编辑状态
     */
    private boolean textCompleted = false;
    /**
     * 是否有正在进行的Item
     */
    private boolean itemPending = false;

    // 绘图所需的Path和Paint
    private Path drawPath = new Path();
    /**
     * Shared by all non-text shapes; applyPaint reconfigures it from the item and the view-level
     * settings before every draw.
     */
    private Paint paint = new Paint();
    /**
     * Used only for TEXT items; applyPaint sets its size before drawText measures with it, so the
     * reference line height in drawText depends on that order.
     */
    private TextPaint textPaint = new TextPaint();
    /**
     * Committed shapes go only to this listener; the view itself holds no shape but currentItem.
     */
    private OnDrawListener onDrawListener;

    // 绘图所需元素
    private int paintColor;             // Paint颜色
    private float strokeWidth;          // Paint笔头的宽
    private int drawAlpha;              // Paint笔头的透明度
    private boolean antiAlias;          // 是否抗锯齿
    private boolean dither;             // 是否防抖动
    private float textSize;             // 当模式为TEXT的时候，文字的大小
    private Paint.Style paintStyle;     // 画笔笔头类型
    private Paint.Cap strokeCap;        // 画笔笔尖类型
    private float dashPadding;          // 文字虚线框的padding
    private float dashInterval;        // 虚线框虚线的长度
    private int dashColor;              // 虚线框虚线的颜色

    /**
     * Drawable size excluding padding, set by onSizeChanged; used for clamping touches, scaling
     * stroke and text sizes, and reported with each committed shape.
     */
    private int canvasWidth;            // 画布宽度
    private int canvasHeight;           // 画布高度
    /**
     * The single shape being drawn or edited; null when nothing is in progress, and set back to
     * null on commit or cancel.
     */
    private DrawShape currentItem;      // 当前Shape
    /**
     * Comes from the XML mode attribute or setPaintMode; it decides how touches shape currentItem,
     * while onDraw dispatches on the item's own stored mode.
     */
    private WBPaintMode paintMode;      // 画笔当前模式

    /**
     * Constructor
     *
     * @param context 上下文
     */
    public WBDrawView(Context context) {
        super(context);
        // Without an AttributeSet readAttributes is not called, so colour, sizes, style, cap and
        // mode stay at Java defaults until the setters are used; paintMode in particular must be
        // set before drawing.
        registerTouchListener();
    }

    /**
     * Constructor. Inflate xml.
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public WBDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerTouchListener();
        readAttributes(context, attrs);
    }

    /**
     * Constructor. Inflate xml.
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 格式
     */
    public WBDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerTouchListener();
        readAttributes(context, attrs);
    }

    /**
     * 设置绘图回调
     *
     * @param listener 回调监听器
     */
    public void setOnDrawListener(OnDrawListener listener) {
        this.onDrawListener = listener;
    }

    /**
     * 注册触摸事件监听
     */
    private void registerTouchListener() {
        // The view listens to its own touches, so all gesture handling lives in onTouch.
        setOnTouchListener(this);
    }

    /**
     * 读取xml属性
     *
     * @param context 上下文
     * @param attrs   属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are resolved against the theme with no default style; the TypedArray is
        // recycled in the finally block even if a lookup throws.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WBDrawView, 0, 0);
        try {
            paintColor = arr.getColor(R.styleable.WBDrawView_dv_draw_color, Color.BLACK);
            // Dimension attributes are converted to whole pixels; the DEFAULT_* fallbacks are
            // returned as they are, so they act as raw pixel values.
            strokeWidth = arr.getDimensionPixelSize(R.styleable.WBDrawView_dv_stroke_width, DEFAULT_STROKE_WIDTH);
            drawAlpha = arr.getInteger(R.styleable.WBDrawView_dv_draw_alpha, DEFAULT_ALPHA);
            antiAlias = arr.getBoolean(R.styleable.WBDrawView_dv_draw_anti_alias, DEFAULT_ANTI_ALIAS);
            dither = arr.getBoolean(R.styleable.WBDrawView_dv_draw_dither, DEFAULT_DITHER);
            textSize = arr.getDimensionPixelSize(R.styleable.WBDrawView_dv_draw_text_size, DEFAULT_TEXT_SIZE);

            // Index 0, 1 and 2 map to FILL, FILL_AND_STROKE and STROKE; the default of 2 gives
            // STROKE, which draws rectangles and ovals as outlines.
            int styleIndex = arr.getInteger(R.styleable.WBDrawView_dv_draw_style, DEFAULT_PAINT_STYLE);
            if (styleIndex == 0) {
                paintStyle = Paint.Style.FILL;
            } else if (styleIndex == 1) {
                paintStyle = Paint.Style.FILL_AND_STROKE;
            } else if (styleIndex == 2) {
                paintStyle = Paint.Style.STROKE;
            }

            // Index 0, 1 and 2 map to BUTT, ROUND and SQUARE; the default of 2 gives SQUARE caps.
            int capIndex = arr.getInteger(R.styleable.WBDrawView_dv_draw_cap, DEFAULT_STROKE_CAP);
            if (capIndex == 0) {
                strokeCap = Paint.Cap.BUTT;
            } else if (capIndex == 1) {
                strokeCap = Paint.Cap.ROUND;
            } else if (capIndex == 2) {
                strokeCap = Paint.Cap.SQUARE;
            }

            dashPadding = arr.getDimensionPixelSize(R.styleable.WBDrawView_dv_draw_dash_padding, DEFAULT_DASH_PADDING);
            dashInterval = arr.getDimensionPixelSize(R.styleable.WBDrawView_dv_draw_dash_padding, DEFAULT_DASH_INTERVAL);

            dashColor = arr.getColor(R.styleable.WBDrawView_dv_draw_dash_color, DEFAULT_DASH_COLOR);
            // The integer attribute is used directly as an ordinal of WBPaintMode, so it must lie
            // between 0 and the number of constants minus one or the values() indexing throws.
            paintMode = WBPaintMode.values()[arr.getInteger(R.styleable.WBDrawView_dv_draw_mode, DEFAULT_PAINT_MODE)];

        } finally {
            arr.recycle();
        }
    }

    /**
     * 是否可编辑
     *
     * @return 是否可编辑
     */
    public boolean isEditable() {
        return this.editable;
    }

    /**
     * 设置可编辑
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 清空
     */
    public void clear() {
        cancelDrawing();
        // The pending item is cancelled first so the listener receives onCancel before onClear.
        onDrawListener.onClear();
        invalidate();
    }

    /**
     * 重新刷新文字
     *
     * @param text 文字
     */
    public void refreshText(String text) {
        // Text can be replaced only while a text box is open: textCompleted is set on the
        // ACTION_UP that places the box and cleared by finishTextEdit or cancelDrawing.
        if (!textCompleted || currentItem == null || paintMode != WBPaintMode.TEXT) {
            Logger.w(TAG, "The last item that you want to refresh text isn't TEXT element.");
            return;
        }
        // Only the in-progress item changes; nothing reaches the listener until finishTextEdit
        // commits it.
        currentItem.setText(text);
        invalidate();
    }

    /**
     * 结束文字编辑
     */
    public void finishTextEdit() {
        if (!textCompleted || currentItem == null || paintMode != WBPaintMode.TEXT) {
            Logger.w(TAG, "The last item that you want to refresh text isn't TEXT element.");
            return;
        }
        // commitItem clears currentItem and itemPending; resetting textCompleted afterwards makes
        // the next tap create a new text box instead of reporting a text click.
        commitItem();
        textCompleted = false;
        invalidate();
    }

    /**
     * 取消正在绘制的图形<br/>
     * 会重置相关状态
     */
    public void cancelDrawing() {
        // Acts only once beginItem has run; a text item placed by ACTION_DOWN but not yet released
        // has itemPending false, so it survives this call.
        if (itemPending) {
            currentItem = null;
            // onCancel receives the mode still in force, which is why setPaintMode cancels before
            // switching.
            onDrawListener.onCancel(paintMode);
            textCompleted = false;
            itemPending = false;
            invalidate();
        }
    }

    /**
     * 返回当前是否可以继续编辑文字
     *
     * @return 当前是否可以继续编辑文字
     */
    public boolean isTextCompleted() {
        return textCompleted;
    }

    /**
     * 返回是否有Item在绘制
     *
     * @return 是否有Item在绘制
     */
    public boolean isItemPending() {
        return itemPending;
    }

    /**
     * 开始一个Item
     */
    private void beginItem() {
        // The flag is set before the callback runs. Drawing modes reach this on ACTION_DOWN, while
        // TEXT reaches it on the first ACTION_UP.
        itemPending = true;
        onDrawListener.onItemStart(paintMode);
    }

    /**
     * 提交一个Shape
     */
    private void commitItem() {
        // 复制当前Item，将副本提交给回调
        DrawShape cpItem = new DrawShape();
        // A separate DrawShape is built from the current item's getters so the listener gets its
        // own object while currentItem is released below.
        cpItem.setMode(currentItem.getMode());
        cpItem.setColor(currentItem.getColor());
        cpItem.setText(currentItem.getText());
        cpItem.setTextSize(currentItem.getTextSize());
        cpItem.setStartPoint(currentItem.getStartPoint());
        cpItem.setEndPoint(currentItem.getEndPoint());
        cpItem.setPoints(currentItem.getPoints());
        cpItem.setStrokeWidth(currentItem.getStrokeWidth());

        // The canvas size is passed along with the shape so the receiver can relate its pixel
        // coordinates to this view's drawable area.
        onDrawListener.onItemCommitted(paintMode, canvasWidth, canvasHeight, cpItem);
        // Clearing both fields ends the item; onDraw then draws nothing until the next
        // ACTION_DOWN.
        currentItem = null;
        itemPending = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged");
        // Padding is excluded, so a width of 400 with 20 pixels of left and right padding gives a
        // 360-pixel canvas.
        int newCanvasWidth = w - getPaddingLeft() - getPaddingRight();
        int newCanvasHeight = h - getPaddingTop() - getPaddingBottom();
        if (currentItem != null) {
            // The in-progress item is rescaled from the old canvas size to the new one before the
            // fields are overwritten, because scaleShape needs both sizes; the returned shape
            // replaces currentItem.
            currentItem = WhiteboardShapeCodec.scaleShape(canvasWidth, canvasHeight, newCanvasWidth, newCanvasHeight, currentItem);
        }
        canvasWidth = newCanvasWidth;
        canvasHeight = newCanvasHeight;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Logger.d(TAG, "motionEvent.getActionMasked() = " + event.getActionMasked());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A non-editable view declines the gesture; returning false from ACTION_DOWN hands
                // the event to the view's own onTouchEvent.
                if (!editable) {
                    return false;
                }
                // fillDown selects the shared setup below; text mode clears it because a text box
                // is created without beginItem, and a tap while a box is open must not start a new
                // item.
                boolean fillDown = true;
                // 文字模式下，点击Action_down时创建Item
                if (paintMode == WBPaintMode.TEXT) {
                    // With a text box open, a tap on a valid item reports its text and declines
                    // the event; otherwise the open box is cancelled and this tap starts nothing.
                    if (textCompleted) {
                        // 正在编辑文字时，Item有效则回调文本点击事件，否则取消编辑
                        if (currentItem != null && currentItem.isValid()) {
                            // 回调文本点击事件
                            onDrawListener.onTextChanged(currentItem.getText());
                            return false;
                        }
                        // 取消当前编辑状态
                        cancelDrawing();
                        // The open box has been discarded, so later MOVE and UP events of this tap
                        // find no item.
                        fillDown = false;
                    } else {
                        // The text item is created without beginItem, so itemPending stays false
                        // until ACTION_UP and cancelDrawing cannot discard it while the finger is
                        // still down.
                        currentItem = new DrawShape();
                        currentItem.setColor(paintColor);
                        currentItem.setTextSize(textSize);
                        // The configured width is passed through
                        // WhiteboardShapeCodec.scaleFromReference with the current canvas size, so
                        // the item stores the converted value rather than strokeWidth itself.
                        currentItem.setStrokeWidth(WhiteboardShapeCodec.scaleFromReference(canvasWidth, canvasHeight, strokeWidth));
                        currentItem.setStartPoint(new FloatPoint(event.getX(), event.getY()));
                        currentItem.setEndPoint(new FloatPoint(event.getX(), event.getY()));
                        currentItem.setMode(paintMode);
                        fillDown = false;
                    }
                }
                // 如果需要进行初始化操作，就进行一下操作
                if (fillDown) {
                    // 通知开始
                    beginItem();
                    // beginItem has already notified the listener; start and end both sit at the
                    // touch point until ACTION_MOVE.
                    currentItem = new DrawShape();
                    currentItem.setColor(paintColor);
                    currentItem.setTextSize(textSize);
                    currentItem.setStrokeWidth(WhiteboardShapeCodec.scaleFromReference(canvasWidth, canvasHeight, strokeWidth));
                    currentItem.setStartPoint(new FloatPoint(event.getX(), event.getY()));
                    currentItem.setEndPoint(new FloatPoint(event.getX(), event.getY()));
                    currentItem.setMode(paintMode);
                    // Pen strokes also record the first touch as a path point, so a tap without
                    // movement still leaves one point.
                    if (paintMode == WBPaintMode.PEN) {
                        currentItem.addPoint(new FloatPoint(event.getX(), event.getY()));
                    }
                }
                break;
            }

            // 此处进行move、cancel、up的处理
            case MotionEvent.ACTION_MOVE: {
                // With no item, for example after a tap closed the text box, moves are ignored.
                if (currentItem == null) {
                    break;
                }
                // 判断是否超出边界
                float touchX = clampX(event.getX(), currentItem.getStrokeWidth());
                // Both coordinates are clamped by half the item's stroke width so the stroke stays
                // fully inside the canvas.
                float touchY = clampY(event.getY(), currentItem.getStrokeWidth());

                // 超出边界时使用校正后的坐标
                if (touchX != event.getX() || touchY != event.getY()) {
                    // 检测坐标是否与终点相同，防止没有变化一直追加的情况
                    FloatPoint touchPoint = currentItem.getEndPoint();
                    // For example, with canvas width 500 and stroke width 6, a finger held past
                    // the right edge always yields x = 497, so after the first such move further
                    // moves there are skipped.
                    if (touchX != touchPoint.getPointX() || touchY != touchPoint.getPointY()) {
                        // 设置终点（笔刷取笔尖坐标的概念）
                        currentItem.setEndPoint(new FloatPoint(touchX, touchY));
                        // In TEXT mode the box follows the finger by moving its start point; LINE,
                        // RECT and OVAL only move the end point.
                        if (paintMode == WBPaintMode.PEN) {
                            // 画笔模式，把所有路径点添加到点列表中
                            currentItem.addPoint(new FloatPoint(touchX, touchY));
                        } else if (paintMode == WBPaintMode.TEXT) {
                            // 文本模式，把点击点作为起点（笔刷在文本模式下取绘制区域的起点的概念）
                            currentItem.setStartPoint(new FloatPoint(touchX, touchY));
                        }
                        invalidate();
                    }
                } else {
                    // 设置终点（笔刷取笔尖坐标的概念）
                    currentItem.setEndPoint(new FloatPoint(touchX, touchY));
                    if (paintMode == WBPaintMode.PEN) {
                        // 画笔模式，把所有路径点添加到点列表中
                        currentItem.addPoint(new FloatPoint(touchX, touchY));
                    } else if (paintMode == WBPaintMode.TEXT) {
                        // 文本模式，把点击点作为起点（笔刷在文本模式下取绘制区域的起点的概念）
                        currentItem.setStartPoint(new FloatPoint(touchX, touchY));
                    }
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // UP, CANCEL and OUTSIDE end the gesture the same way, so a cancelled gesture still
            // commits its shape.
            case MotionEvent.ACTION_OUTSIDE: {
                // 如果有可见对象
                if (currentItem != null) {
                    // 左上角、右下角坐标调整
                    if (paintMode != WBPaintMode.LINE && paintMode != WBPaintMode.TEXT) {
                        // Every mode except LINE and TEXT is normalised to a top-left start and
                        // bottom-right end, which also rewrites a pen item's start and end; lines
                        // keep their drawn direction. A drag from (200,50) to (80,150) leaves
                        // start (80,50) and end (200,150).
                        FloatPoint leftTopCorner = currentItem.getStartPoint();
                        FloatPoint rightBottomCorner = currentItem.getEndPoint();

                        float leftTopX = leftTopCorner.getPointX() < rightBottomCorner.getPointX() ? leftTopCorner.getPointX() : rightBottomCorner.getPointX();
                        float leftTopY = leftTopCorner.getPointY() < rightBottomCorner.getPointY() ? leftTopCorner.getPointY() : rightBottomCorner.getPointY();
                        float rightBottomX = leftTopCorner.getPointX() > rightBottomCorner.getPointX() ? leftTopCorner.getPointX() : rightBottomCorner.getPointX();
                        float rightBottomY = leftTopCorner.getPointY() > rightBottomCorner.getPointY() ? leftTopCorner.getPointY() : rightBottomCorner.getPointY();

                        // The point objects returned by the getters are changed in place and then
                        // set back on the item.
                        leftTopCorner.setPointX(leftTopX);
                        leftTopCorner.setPointY(leftTopY);
                        rightBottomCorner.setPointX(rightBottomX);
                        rightBottomCorner.setPointY(rightBottomY);

                        currentItem.setStartPoint(leftTopCorner);
                        currentItem.setEndPoint(rightBottomCorner);
                    }
                    if (paintMode == WBPaintMode.TEXT) {
                        // The first release places the box: textCompleted opens editing, and
                        // beginItem only now marks the item pending and notifies the listener.
                        if (!textCompleted) {
                            textCompleted = true;
                            beginItem();
                        }
                        // 以空串刷新文字
                        refreshText("");
                    } else {
                        // Every other mode commits on release, so each gesture reports one shape.
                        commitItem();
                    }
                    invalidate();
                }
                break;
            }
        }
        // Every event is consumed here except a declined ACTION_DOWN, including action types the
        // switch does not handle.
        return true;
    }

    /**
     * Keeps x within strokeWidth/2 and canvasWidth − strokeWidth/2; with canvasWidth 500 and
     * strokeWidth 6, x = -10 becomes 3 and x = 510 becomes 497.
     */
    private float clampX(float x, float strokeWidth) {
        // 保证不能超过界面边缘
        if (x < strokeWidth / 2) {
            x = strokeWidth / 2;
        } else if (x > canvasWidth - strokeWidth / 2) {
            x = canvasWidth - strokeWidth / 2;
        }
        return x;
    }

    /**
     * Same rule as clampX, applied vertically against canvasHeight.
     */
    private float clampY(float y, float strokeWidth) {
        // 保证不能超过界面边缘
        if (y < strokeWidth / 2) {
            y = strokeWidth / 2;
        } else if (y > canvasHeight - strokeWidth / 2) {
            y = canvasHeight - strokeWidth / 2;
        }
        return y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw start");
        super.onDraw(canvas);
        // 如果没有形状，什么也不做
        if (currentItem == null) {
            // Only the in-progress item is drawn, so the view is blank between items.
            return;
        }
        // 应用画笔
        applyPaint(currentItem);

        // Dispatch uses the item's own mode; paint has to be applied first because drawText
        // measures with textPaint.
        switch (currentItem.getMode()) {
            case PEN:
                drawFreehand(canvas, currentItem);
                break;
            case LINE:
                drawLine(canvas, currentItem);
                break;
            case RECT:
                drawRect(canvas, currentItem);
                break;
            case OVAL:
                drawOval(canvas, currentItem);
                break;
            case TEXT:
                // The dashed frame is drawn only while the text box is open.
                drawText(canvas, currentItem, textCompleted);
                break;
        }
    }


    /**
     * 画笔模式的绘制
     *
     * @param canvas 画布
     * @param item   Item
     */
    private void drawFreehand(Canvas canvas, DrawShape item) {
        // An item with no recorded points draws nothing.
        if (item.getPoints() == null || item.getPoints().size() <= 0) {
            return;
        }
        // drawPath is reused and rebuilt from all points on every frame.
        drawPath.reset();
        FloatPoint previous = null;
        for (int i = 0; i < item.getPoints().size(); i++) {
            FloatPoint point = item.getPoints().get(i);
            if (i == 0) {
                drawPath.moveTo(point.getPointX(), point.getPointY());
            } else {
                // Each segment uses the previous point as control and the midpoint to the current
                // point as end, which smooths the stroke. Points (0,0), (10,0), (10,10) give
                // moveTo(0,0), quadTo(0,0, 5,0), quadTo(10,0, 10,5).
                drawPath.quadTo(previous.getPointX(), previous.getPointY(), (point.getPointX() + previous.getPointX()) / 2, (point.getPointY() + previous.getPointY()) / 2);
            }
            previous = point;
        }
        canvas.drawPath(drawPath, paint);
    }

    /**
     * 线模式的绘制
     *
     * @param canvas 画布
     * @param item   Item
     */
    private void drawLine(Canvas canvas, DrawShape item) {
        FloatPoint startPoint = item.getStartPoint();
        FloatPoint endPoint = item.getEndPoint();

        canvas.drawLine(startPoint.getPointX(), startPoint.getPointY(),
                endPoint.getPointX(), endPoint.getPointY(), paint);
    }

    /**
     * 矩形模式的绘制
     *
     * @param canvas 画布
     * @param item   Item
     */
    private void drawRect(Canvas canvas, DrawShape item) {
        FloatPoint leftTopCorner = item.getStartPoint();     // 左上角坐标
        FloatPoint rightBottomCorner = item.getEndPoint();   // 右下角坐标

        // Min and max are recomputed because start and end are normalised only at ACTION_UP;
        // during a drag up and to the left the end lies above and left of the start.
        float leftTopX = leftTopCorner.getPointX() < rightBottomCorner.getPointX() ? leftTopCorner.getPointX() : rightBottomCorner.getPointX();
        float leftTopY = leftTopCorner.getPointY() < rightBottomCorner.getPointY() ? leftTopCorner.getPointY() : rightBottomCorner.getPointY();
        float rightBottomX = leftTopCorner.getPointX() > rightBottomCorner.getPointX() ? leftTopCorner.getPointX() : rightBottomCorner.getPointX();
        float rightBottomY = leftTopCorner.getPointY() > rightBottomCorner.getPointY() ? leftTopCorner.getPointY() : rightBottomCorner.getPointY();

        canvas.drawRect(new RectF(leftTopX, leftTopY, rightBottomX, rightBottomY), paint);
    }

    /**
     * 椭圆模式的绘制
     *
     * @param canvas 画布
     * @param item   Item
     */
    private void drawOval(Canvas canvas, DrawShape item) {

        FloatPoint leftTopCorner = item.getStartPoint();     // 左上角坐标
        FloatPoint rightBottomCorner = item.getEndPoint();   // 右下角坐标

        // Same ordering as drawRect; the oval is inscribed in that box.
        float leftTopX = leftTopCorner.getPointX() < rightBottomCorner.getPointX() ? leftTopCorner.getPointX() : rightBottomCorner.getPointX();
        float leftTopY = leftTopCorner.getPointY() < rightBottomCorner.getPointY() ? leftTopCorner.getPointY() : rightBottomCorner.getPointY();
        float rightBottomX = leftTopCorner.getPointX() > rightBottomCorner.getPointX() ? leftTopCorner.getPointX() : rightBottomCorner.getPointX();
        float rightBottomY = leftTopCorner.getPointY() > rightBottomCorner.getPointY() ? leftTopCorner.getPointY() : rightBottomCorner.getPointY();

        canvas.drawOval(new RectF(leftTopX, leftTopY, rightBottomX, rightBottomY), paint);
    }

    /**
     * 文字模式的绘制
     *
     * @param canvas        画布
     * @param item          Shape
     * @param drawTextFrame 是否绘制文字边框
     */
    private void drawText(Canvas canvas, DrawShape item, boolean drawTextFrame) {
        // A missing item or start point draws nothing.
        if (item == null || item.getStartPoint() == null) {
            return;
        }

        String text = item.getText();   // 文字
        float startX = item.getStartPoint().getPointX();           // 起始点x
        float startY = item.getStartPoint().getPointY();           // 起始点y

        int maxVerticalSize = 0;        // 文字可以占据的最大宽度
        int width = 0;
        int height = 0;                 // 文字占据区域的高度
        int widthFixedPadding = 0;

        // 获取固定文字边框
        DynamicLayout dynamicLayout = new DynamicLayout("A",
                textPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
        // Laying out a single "A" at full canvas width gives the height of one line at the current
        // text size; that height is the minimum box size and the margin kept from the right and
        // bottom edges.
        int lineHeight = dynamicLayout.getHeight() / dynamicLayout.getLineCount();
        widthFixedPadding = lineHeight;

        // 位置校正
        if (startX < 0) {
            // The start is clamped so at least one line height fits inside the canvas; with
            // canvasWidth 1000 and a line height of 60, startX stays at or below 940.
            startX = 0;
        } else if (startX > canvasWidth - widthFixedPadding) {
            startX = canvasWidth - widthFixedPadding;
        }

        if (startY < 0) {
            startY = 0;
        } else if (startY > canvasHeight - widthFixedPadding) {
            startY = canvasHeight - widthFixedPadding;
        }

        // 更新起始点
        item.getStartPoint().setPointX(startX);
        // The clamped position is written back into the item, so later moves and the commit see it
        // too.
        item.getStartPoint().setPointY(startY);

        // 绘制文字
        if (!TextUtils.isEmpty(text)) {
            // 如果文字不为空，那么最大宽度计算到屏幕右边缘
            maxVerticalSize = (int) (canvasWidth - startX);
            // The layout width is the space left to the right edge, so long text wraps at the
            // canvas border.
            DynamicLayout fixDynamicLayout = new DynamicLayout(text,
                    textPaint, maxVerticalSize, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
            // 画布直接右移到文字起始位置，然后绘制文字Layout
            canvas.save();
            // The translation makes the layout's origin the box's top-left corner; save and
            // restore keep it from shifting the frame drawn afterwards.
            canvas.translate(startX, startY);
            fixDynamicLayout.draw(canvas);
            canvas.restore();

            // 获取文字布局的高度
            height = fixDynamicLayout.getHeight();
            // 获取文字边框
            Rect textRect = new Rect();
            // getTextBounds measures the whole string as one line, so the width comes from
            // unwrapped text while the height comes from the wrapped layout.
            textPaint.getTextBounds(text, 0, text.length(), textRect);

            // 计算宽度
            if (textRect.width() < widthFixedPadding) {
                // The box is at least one line height wide.
                width = widthFixedPadding;
            } else {
                width = textRect.width();
            }

            // 如果超出范围了，那么宽度就是屏幕右边缘距离绘制点的长度，高度保持不变
            if (width + startX > canvasWidth) {
                // With canvasWidth 1000, startX 900 and text 300 pixels wide, 300 + 900 > 1000, so
                // width becomes 100.
                width = (int) (canvasWidth - startX);
            }
        } else {
            // 如果文字为空，使用固定大小
            width = widthFixedPadding;
            // Empty text gives a square box one line height on each side.
            height = widthFixedPadding;
        }

        // 设置终点
        item.setEndPoint(new FloatPoint(canvasWidth, canvasHeight));

        // 绘制文字边框
        if (drawTextFrame) {
            float frameWidth;
            float frameHeight;
            if (!TextUtils.isEmpty(text)) {
                frameWidth = (float) width;
                frameHeight = (float) height;
            } else {
                frameWidth = (float) widthFixedPadding;
                frameHeight = (float) widthFixedPadding;
            }
            // 创建虚线画笔
            final Paint framePaint = createDashPaint(item.getStrokeWidth() / 2);
            // 边框向外扩展dashPadding，并限制在画布范围内
            float rightBottomPadding = item.getStrokeWidth() * 2;
            // On the left and top the frame extends by dashPadding, but not below zero.
            float leftTopX = startX - dashPadding < 0 ? 0 : startX - dashPadding;
            float leftTopY = startY - dashPadding < 0 ? 0 : startY - dashPadding;
            // On the right and bottom it extends by dashPadding plus twice the item stroke width,
            // then is capped at the canvas size; startX 100, width 200, dashPadding 5 and stroke
            // width 3 give 5 + 300 + 6 = 311.
            float rightBottomX = dashPadding + (startX + frameWidth) + rightBottomPadding;
            float rightBottomY = dashPadding + (startY + frameHeight) + rightBottomPadding;

            if (rightBottomX > canvasWidth) {
                rightBottomX = canvasWidth;
            }
            if (rightBottomY > canvasHeight) {
                rightBottomY = canvasHeight;
            }

            RectF rect = new RectF(leftTopX, leftTopY, rightBottomX, rightBottomY);
            Path path = new Path();
            path.addRect(rect, Path.Direction.CW);
            // The frame is drawn as a path so the DashPathEffect from createDashPaint applies to
            // its outline.
            canvas.drawPath(path, framePaint);
        }

    }

    /**
     * 应用画笔
     *
     * @param item Item
     */
    private void applyPaint(DrawShape item) {
        // Text items configure only textPaint and shapes only paint; colour, stroke width and text
        // size come from the item, while the remaining settings come from the view's current
        // fields.
        if (item.getMode() == WBPaintMode.TEXT) {
            // The text size is scaled from the item's stored size by the current canvas width at
            // every draw, unlike stroke width, which is converted when the item is created.
            textPaint.setColor(item.getColor());
            textPaint.setAntiAlias(antiAlias);                              // 设置是否抗锯齿
            textPaint.setTextAlign(Paint.Align.LEFT);
            // 设置文字大小
            textPaint.setTextSize(WhiteboardShapeCodec.scaleByWidth(canvasWidth, item.getTextSize()));
        } else {
            paint.setColor(item.getColor());                                // 画笔颜色
            paint.setStyle(paintStyle);                                     // 设置画笔类型
            paint.setDither(dither);                                        // 设置是否防抖动
            paint.setStrokeWidth(item.getStrokeWidth());                    // 笔头宽度
            // setAlpha runs after setColor, so drawAlpha replaces the alpha channel of the item's
            // colour; reversing the two would let the colour's alpha win.
            paint.setAlpha(drawAlpha);                                      // 透明度
            paint.setAntiAlias(antiAlias);                                  // 是否抗锯齿
            paint.setStrokeCap(strokeCap);                                  // 设置笔头的类型
        }
    }

    /**
     * 创建虚线画笔
     *
     * @param paintWidth 画笔宽度
     * @return 虚线画笔
     */
    private Paint createDashPaint(float paintWidth) {
        // 创建虚线画笔
        DashPathEffect framePathEffect = new DashPathEffect(new float[]{dashInterval, dashInterval}, 0);
        // The dash and gap are both dashInterval long. The style comes from paintStyle.
        final Paint framePaint = new Paint();
        // A new Paint is built on every call, coloured with dashColor rather than the item's
        // colour.
        framePaint.setColor(dashColor);
        framePaint.setStyle(paintStyle);
        // drawText passes half the item's stroke width here.
        framePaint.setStrokeWidth(paintWidth);
        framePaint.setAntiAlias(antiAlias);
        framePaint.setPathEffect(framePathEffect);
        return framePaint;
    }

    // -------------------------------- 绘图回调监听接口 --------------------------------

    /**
     * 操作回调
     */
    public interface OnDrawListener {

        /**
         * Item开始
         *
         * @param mode 操作模式
         */
        void onItemStart(WBPaintMode mode);

        /**
         * Item保存
         *
         * @param mode         操作模式
         * @param canvasWidth  画布宽度
         * @param canvasHeight 画布高度
         * @param touchShape   Shape
         */
        void onItemCommitted(WBPaintMode mode, int canvasWidth, int canvasHeight, DrawShape touchShape);

        /**
         * Item取消
         *
         * @param mode 操作模式
         */
        void onCancel(WBPaintMode mode);

        /**
         * 点击文本事件
         *
         * @param text 文本内容
         */
        void onTextChanged(String text);

        /**
         * 清空
         */
        void onClear();
    }

    public interface SizeListener {
        void onCanvasSize(int canvasWidth, int canvasHeight);
    }

    // ------------------------------------ Getter/Setter ------------------------------------

    /**
     * 设置画笔颜色
     *
     * @param paintColor 颜色值
     */
    public void setPaintColor(int paintColor) {
        // Like stroke width and text size, the colour is copied into an item at ACTION_DOWN, so it
        // affects only items started afterwards.
        this.paintColor = paintColor;
    }

    /**
     * 设置画笔宽度
     *
     * @param strokeWidth 宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        // Stored unscaled; each new item receives the value converted for the current canvas size.
        this.strokeWidth = strokeWidth;
    }

    /**
     * 设置画笔透明度
     *
     * @param drawAlpha 透明度
     */
    public void setDrawAlpha(int drawAlpha) {
        // Alpha, anti-aliasing, dither, style and cap are read at every draw, so changing them
        // also alters the item currently in progress.
        this.drawAlpha = drawAlpha;
    }

    /**
     * 设置是否启用抗锯齿
     *
     * @param antiAlias 是否启用
     */
    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    /**
     * 设置是否启用防抖动
     *
     * @param dither 是否启用
     */
    public void setDither(boolean dither) {
        this.dither = dither;
    }

    /**
     * 设置画笔笔头为指定样式
     *
     * @param paintStyle 画笔笔头样式
     */
    public void setPaintStyle(Paint.Style paintStyle) {
        // The text frame's dash paint uses this style as well.
        this.paintStyle = paintStyle;
    }

    /**
     * 设置笔尖样式
     *
     * @param cap 笔尖样式
     */
    public void setStrokeCap(Paint.Cap cap) {
        this.strokeCap = cap;
    }

    /**
     * 设置文字大小
     *
     * @param textSize 文字大小
     */
    public void setTextSize(float textSize) {
        // Stored unscaled in each new item; drawing then scales it by canvas width.
        this.textSize = textSize;
    }

    /**
     * 设置操作模式
     *
     * @param paintMode 操作模式
     */
    public void setPaintMode(WBPaintMode paintMode) {
        // Cancelling first discards any pending item and reports it with the old mode before the
        // new one takes effect.
        cancelDrawing();
        this.paintMode = paintMode;
    }

    /**
     * 设置虚线颜色
     *
     * @param dashColor 颜色值
     */
    public void setDashColor(int dashColor) {
        // Takes effect at the next text-frame draw, since the dash paint is rebuilt every time.
        this.dashColor = dashColor;
    }
}
