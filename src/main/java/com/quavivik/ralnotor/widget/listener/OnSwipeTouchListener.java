/*
 * Turns a stream of touch events into swipe callbacks. onTouch passes each event first to
 * followRightDrag, which tracks a live rightward drag, and then to a GestureDetector whose
 * GestureListener sorts finished flings into right, left, up or down. Both paths compare against
 * pixel distances converted from dp in the constructor. The callbacks are empty here and take
 * effect by overriding them; start and draggingRight are reset on each ACTION_DOWN.
 */
package com.quavivik.ralnotor.widget.listener;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.core.DensityUtils;

public class OnSwipeTouchListener {
    private final GestureDetector gestureDetector;
    private static final String TAG = "OnSwipeTouchListener";

    /**
     * In dp; the constructor converts them into the two pixel fields below.
     */
    private static final float SWIPE_THRESHOLD = 100;
    private static final float SWIPE_VELOCITY_THRESHOLD = 100;

    /**
     * Pixel thresholds: a fling must beat both on its main axis, while a right drag only compares
     * its horizontal distance with mSwipeThresHold.
     */
    private int mSwipeThresHold;
    private int mSwipeVelocityThresHold;

    /** Where the gesture began, and how far it has been dragged right. */
    private final Point start = new Point();
    private final Point drag = new Point();
    private boolean draggingRight;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(new GestureListener());
        mSwipeThresHold = DensityUtils.dipToPx(ctx, SWIPE_THRESHOLD);
        mSwipeVelocityThresHold = DensityUtils.dipToPx(ctx, SWIPE_VELOCITY_THRESHOLD);
    }

    public boolean onTouch(final MotionEvent motionEvent) {
        followRightDrag(motionEvent);
        // GestureListener.onDown returns true, so the detector reports ACTION_DOWN as handled.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * A drag to the right is reported as it moves (onSwipeRight with the distance so far) and, when
     * let go, as cancelled (onSwipeRightCancel); canSwiped tells whether it went past the swipe
     * distance.
     */
    private void followRightDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start.set((int) event.getX(), (int) event.getY());
                draggingRight = false;
                break;
            case MotionEvent.ACTION_MOVE:
                drag.set((int) event.getX() - start.x, (int) event.getY() - start.y);
                // A drag becomes rightward once it has moved right more than it has moved
                // vertically, then stays so while x is positive. Example: start (100,200) and a
                // move to (130,210) give drag (30,10) and begin it; a later (140,300) gives
                // (40,100) and still reports.
                if (drag.x > 0 && (draggingRight || drag.x > Math.abs(drag.y))) {
                    draggingRight = true;
                    // The same drag Point is passed on every move, so a kept reference changes
                    // with later events.
                    onSwipeRight(drag, start, drag.x > mSwipeThresHold);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingRight) {
                    draggingRight = false;
                    // Reports the offset from the last move; canSwiped is true when drag.x exceeds
                    // mSwipeThresHold.
                    onSwipeRightCancel(drag, start, drag.x > mSwipeThresHold);
                }
                break;
            default:
                break;
        }
    }

    public void onSwipeRight(Point pos, Point activityScroll, boolean canSwiped) {
    }

    public void onSwipeRightCancel(Point pos, Point activityScroll, boolean canSwiped) {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, and that axis must beat both pixel
                // thresholds. Example with both thresholds at 300 px: diffX -400, diffY 50 and
                // velocityX -900 call onSwipeLeft, while diffX 250 calls nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > mSwipeThresHold && Math.abs(velocityX) > mSwipeVelocityThresHold) {
                        if (diffX > 5) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > mSwipeThresHold && Math.abs(velocityY) > mSwipeVelocityThresHold) {
                        if (diffY > 5) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception is only printed, and the fling falls through to return false.
                exception.printStackTrace();
            }
            return false;
        }
    }
}
