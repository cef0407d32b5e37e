/*
 * Vertical scroll view that gives up mostly horizontal drags so that other views can handle
 * sideways swipes. On touch down it records the start point and the first pointer. On each move it
 * compares horizontal and vertical distance from that point. A mostly horizontal move beyond the
 * paging touch slop returns false and is not passed to ScrollView; all other events go through
 * normal scrolling.
 */
package com.quavivik.ocs.playv5.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 此ScrollView主要处理滑动冲突
 */
public class OCSScrollView extends ScrollView {
    private static final int INVALID_POINTER = -1;

    private int touchSlop;
    /**
     * Id of the first pointer from ACTION_DOWN; moves are measured on this pointer only.
     */
    private int activePointerId = INVALID_POINTER;
    private float initialMotionX;
    private float lastMotionX;
    /**
     * lastMotionY is set only on ACTION_DOWN, so vertical distance is always measured from the
     * touch-down point.
     */
    private float lastMotionY;

    public OCSScrollView(Context context) {
        this(context, null);
    }

    public OCSScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public OCSScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // The paging touch slop is the larger slop meant for swipes between pages, so small
        // sideways wobbles still scroll vertically.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 释放滚动状态
                super.onTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = ev.getY();
                // Index 0 is the pointer that started the gesture.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                final int activePointerId = this.activePointerId;
                if (activePointerId == INVALID_POINTER) {
                    // No valid pointer was recorded on touch down.
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                // If reading the pointer throws, x and y keep the last recorded values, so both
                // differences are zero and the event goes to ScrollView.
                float x = lastMotionX;
                float y = lastMotionY;
                try {
                    x = MotionEventCompat.getX(ev, pointerIndex);
                    y = MotionEventCompat.getY(ev, pointerIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final float dx = x - lastMotionX;
                final float xDiff = Math.abs(dx);
                final float yDiff = Math.abs(y - lastMotionY);
                // 横向滑动的距离大于竖向滑动的距离则将事件向上传递
                if (xDiff > touchSlop && xDiff > yDiff) {
                    if (dx > 0) {
                        // lastMotionX moves to one slop past the down point in the drag direction,
                        // so the next move is measured from there: in the example it becomes 116,
                        // and a later move to x 125 gives xDiff 9 and goes to ScrollView again.
                        lastMotionX = initialMotionX + touchSlop;
                    } else {
                        lastMotionX = initialMotionX - touchSlop;
                    }
                    return false;
                }
                break;
        }
        // Pointer up, pointer down and other masked actions fall through to here and get standard
        // scroll handling.
        return super.onTouchEvent(ev);
    }

}
