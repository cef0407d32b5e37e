/*
 * Draws a vertical strip of index letters and reports which letter the finger is over. The height
 * is split into 27 equal slots whatever the list length, and the letters fill a run of slots
 * centred in that column. drawText and getLetterIndex both derive the same slot size and offset
 * from getHeight(), so a change to one must be mirrored in the other. onTouchEvent maps the touch
 * y to a clamped index and calls the listener only when that index changes. It also swaps the
 * background between pressed and normal colours and invalidates, so onDraw repaints with the
 * current colour.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.ralnotor.uikit.R;

import java.util.Arrays;
import java.util.List;

/**
 * <p>首字母侧边栏</p>
 */
public class SideBar extends View {

    /**
     * 首字母侧边栏容器点击监听
     */
    public interface OnSideBarListener {
        void onLetterChanged(String letter);

        void onLetterHide();
    }

    private Paint textPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    /**
     * Number of equal slots the view height is split into for both drawing and hit testing;
     * shorter lists are centred, leaving empty slots above and below them.
     */
    private static final int LETTER_MAX_COUNT = 27;
    private static final String[] DEFAULT_LETTER_ARRAY = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_TEXT_SIZE = 30;
    private static final int DEFAULT_BACKGROUND_COLOR = 0x00000000;
    private static final int DEFAULT_BACKGROUND_PRESS_COLOR = 0x22000000;
    private static final int DEFAULT_TEXT_SPACE = 0;
    private static final int DEFAULT_BACKGROUND_CORNER = 0;
    private int textColor;
    private int textSize;
    /**
     * Extra pixels added to the measured item size in onMeasure only; drawing and hit testing
     * ignore it.
     */
    private int textSpace;
    private int backgroundColor;
    private int backgroundPressColor;
    private int backgroundCorner;
    /**
     * Colour the background is painted with on each draw; touch handling switches it between
     * backgroundPressColor and backgroundColor.
     */
    private int currentBackgroundColor;
    private OnSideBarListener onSideBarListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // letterList has no initializer, so it is always null here and the default "#" plus A to Z
        // list is installed; setLetterList can replace it later.
        if (letterList == null) {
            letterList = Arrays.asList(DEFAULT_LETTER_ARRAY);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CCUK_SideBar);
        textColor = typedArray.getColor(R.styleable.CCUK_SideBar_ccuk_sidebar_text_color, DEFAULT_TEXT_COLOR);
        textSize = (int) typedArray.getDimension(R.styleable.CCUK_SideBar_ccuk_sidebar_text_size, DEFAULT_TEXT_SIZE);
        textSpace = (int) typedArray.getDimension(R.styleable.CCUK_SideBar_ccuk_sidebar_text_space, DEFAULT_TEXT_SPACE);
        backgroundColor = typedArray.getColor(R.styleable.CCUK_SideBar_ccuk_sidebar_background_color, DEFAULT_BACKGROUND_COLOR);
        backgroundPressColor = typedArray.getColor(R.styleable.CCUK_SideBar_ccuk_sidebar_background_press_color, DEFAULT_BACKGROUND_PRESS_COLOR);
        backgroundCorner = (int) typedArray.getDimension(R.styleable.CCUK_SideBar_ccuk_sidebar_background_corner, DEFAULT_BACKGROUND_CORNER);
        typedArray.recycle();
        // Runs after the attributes are read because the paint needs textColor and textSize.
        initTextPaint();
    }

    /**
     * 设置侧边栏字母列表
     *
     * @param letterList 字母列表
     */
    public void setLetterList(List<String> letterList) {
        // Only the reference is replaced; nothing here remeasures or redraws, so the new list is
        // used from the next measure, draw or touch.
        this.letterList = letterList;
    }

    /**
     * 设置点击事件监听
     *
     * @param onSideBarListener 监听器
     */
    public void setOnSideBarListener(OnSideBarListener onSideBarListener) {
        this.onSideBarListener = onSideBarListener;
    }

    /**
     * 初始化文字画笔
     */
    private void initTextPaint() {
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
    }

    /**
     * 初始化背景画笔
     */
    private void initBackgroundPaint() {
        backgroundPaint.setAntiAlias(true);
        // Reapplied on every draw so the colour chosen by the latest touch event is picked up.
        backgroundPaint.setColor(currentBackgroundColor);
    }

    /**
     * 重写onMeasure，确定侧边栏大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no letters the view falls back to the default View sizing.
        if (letterList == null || letterList.size() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Stays 0 when the mode is UNSPECIFIED, as neither branch below sets it.
            int widthSize = 0;
            int heightSize = 0;
            // The width of the first letter plus textSpace serves as both the column width and the
            // height of one slot; e.g. if "#" measures 18 px with textSpace 0, an AT_MOST height
            // is 18 × 27 = 486 px plus vertical padding.
            float itemHeight = textPaint.measureText(letterList.get(0)) + textSpace;
            if (widthMode == MeasureSpec.EXACTLY) {
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
            } else if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = (int) itemHeight + getPaddingLeft() + getPaddingRight();
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
            } else if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = (int) itemHeight * LETTER_MAX_COUNT + getPaddingBottom() + getPaddingTop();
            }
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    /**
     * 重写OnDraw，绘制侧边栏和首字母
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawText(canvas);
    }

    /**
     * 绘制侧边字母
     */
    private void drawText(Canvas canvas) {
        // Integer division, so leftover pixels at the bottom go unused; e.g. 540 px gives 20 px
        // slots.
        int itemHeight = getHeight() / LETTER_MAX_COUNT;
        // Empty slots above the first letter, centring the list: 21 letters leave (27 − 21) / 2 =
        // 3, so the letters occupy slots 3 to 23.
        int paddingLeft = (LETTER_MAX_COUNT - letterList.size()) / 2;
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        for (int i = paddingLeft; i < paddingLeft + letterList.size(); i++) {
            // Left edge that centres this letter horizontally in the view.
            int measureTextWidth = getWidth() / 2 - (int) textPaint.measureText(letterList.get(i - paddingLeft)) / 2;
            // Baseline that centres the font box in slot i: the midpoint of the slot top
            // (itemHeight × i) and bottom (itemHeight × (i + 1)), shifted by half of the font
            // metrics' top plus bottom, where top is negative.
            int offset = (itemHeight * i + itemHeight + itemHeight * i - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            canvas.drawText(letterList.get(i - paddingLeft).toUpperCase(), measureTextWidth, offset, textPaint);
        }
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        initBackgroundPaint();
        // Covers the whole view and is drawn before the letters so they sit on top.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), backgroundCorner, backgroundCorner, backgroundPaint);
    }

    /**
     * 字母列表
     */
    private List<String> letterList;

    /**
     * Index last reported to the listener, or −1 after a release so the next press reports its
     * letter even if it is the same one.
     */
    private int lastLetterIndex = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        event.getX();
        int letterIndex = getLetterIndex(y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentBackgroundColor = backgroundPressColor;
                // Out-of-range indexes (−1 above the letters, size below them) are clamped to the
                // first or last letter, and the listener fires only when the index differs from
                // the last one reported.
                if (onSideBarListener != null && !letterList.isEmpty()) {
                    if (letterIndex >= letterList.size()) {
                        letterIndex = letterList.size() - 1;
                    } else if (letterIndex < 0) {
                        letterIndex = 0;
                    }
                    if (lastLetterIndex != letterIndex) {
                        lastLetterIndex = letterIndex;
                        onSideBarListener.onLetterChanged(letterList.get(letterIndex));
                    }
                }
                invalidate();
                // Returning true consumes the down event so this view keeps receiving the rest of
                // the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (onSideBarListener != null && !letterList.isEmpty()) {
                    if (letterIndex >= letterList.size()) {
                        letterIndex = letterList.size() - 1;
                    } else if (letterIndex < 0) {
                        letterIndex = 0;
                    }
                    if (lastLetterIndex != letterIndex) {
                        lastLetterIndex = letterIndex;
                        onSideBarListener.onLetterChanged(letterList.get(letterIndex));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (onSideBarListener != null) {
                    onSideBarListener.onLetterHide();
                }
                // Resetting here makes the next press report its letter again.
                lastLetterIndex = -1;
                currentBackgroundColor = backgroundColor;
                break;
        }
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * 获取点击位置Letter位置
     *
     * @param y y坐标
     * @return 所在字母Index
     */
    private int getLetterIndex(float y) {
        int itemHeight = getHeight() / LETTER_MAX_COUNT;
        int paddingLeft = (LETTER_MAX_COUNT - letterList.size()) / 2;
        int maxHeight = paddingLeft + letterList.size();
        // Returns −1 above the first letter's slot and size below the last; callers clamp both.
        // With 20 px slots, 3 empty slots and 21 letters, y = 59 gives −1, y = 75 gives (75 − 60)
        // / 20 = 0 and y = 481 gives 21.
        if (y < paddingLeft * itemHeight) {
            return -1;
        } else if (y > maxHeight * itemHeight) {
            return letterList.size();
        } else {
            return (int) ((y - paddingLeft * itemHeight) / itemHeight);
        }
    }
}
