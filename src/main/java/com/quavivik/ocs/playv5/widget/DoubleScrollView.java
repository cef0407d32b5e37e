package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A dynamic panel's content area, scrolled both ways by the finger within its content's size.
 */
public class DoubleScrollView extends FrameLayout {
    private float lastX;
    private float lastY;

    public DoubleScrollView(Context context) {
        super(context);
    }

    public DoubleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    private int contentWidth() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredWidth();
    }

    private int contentHeight() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    public boolean canScrollUp() {
        return getScrollY() > 0;
    }

    public boolean canScrollDown() {
        return getScrollY() < contentHeight() - getHeight();
    }

    @Override
    public boolean awakenScrollBars() {
        return super.awakenScrollBars();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = clamp(getScrollX() + (int) (lastX - event.getX()), contentWidth() - getWidth());
                int y = clamp(getScrollY() + (int) (lastY - event.getY()), contentHeight() - getHeight());
                scrollTo(x, y);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return Math.max(contentWidth(), getWidth());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(contentHeight(), getHeight());
    }
}
