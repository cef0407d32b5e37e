/*
 * Relative layout that hands every touch event to a GestureDetectorWrapper and turns the detected
 * gestures into methods that subclasses can override. GestureCallback forwards each callback to
 * the layout method of the same name, except onUp, which goes to onDoubleTapUp. The base methods
 * do nothing and return false, so subclasses override just the gestures they need.
 */
package com.quavivik.ocs.playv5.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.core.GestureDetectorWrapper;
import app.core.MotionGestureDetector;

public class BaseRelativeLayout extends RelativeLayout {

    /**
     * Created in each constructor that calls super, so it is set before any touch can arrive.
     */
    private GestureDetectorWrapper gestureDetector;

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initGestureDetector();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseRelativeLayout(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetectorWrapper(getContext(), new GestureCallback());
    }

    /**
     * The detector's result is returned as it is; when it is false for ACTION_DOWN, the framework
     * stops sending the rest of that gesture to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return gestureDetector.onTouchEvent(e);
    }

    /**
     * Bridges detector callbacks to the outer layout, so subclasses override layout methods
     * instead of supplying a listener of their own.
     */
    class GestureCallback extends MotionGestureDetector.NoOpGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return BaseRelativeLayout.this.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            BaseRelativeLayout.this.onShowPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return BaseRelativeLayout.this.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return BaseRelativeLayout.this.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            BaseRelativeLayout.this.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return BaseRelativeLayout.this.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return BaseRelativeLayout.this.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return BaseRelativeLayout.this.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return BaseRelativeLayout.this.onDoubleTapEvent(e);
        }

        @Override
        public void onUp(MotionEvent e) {
            // The detector's up event reaches the layout as onDoubleTapUp.
            BaseRelativeLayout.this.onDoubleTapUp(e);
        }
    }

    /**
     * Default handlers: each returns false or does nothing, leaving the event unconsumed until a
     * subclass overrides it.
     */
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    public void onDoubleTapUp(MotionEvent e) {

    }
}
