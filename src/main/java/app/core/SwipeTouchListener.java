/*
 * Turns fling gestures into four swipe callbacks that subclasses override; the base versions do
 * nothing. Callers feed MotionEvents to onTouch, which hands them to a GestureDetector. onFling
 * picks the dominant axis and fires a callback only when both the distance and the speed pass
 * thresholds that are fixed in pixels at construction.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeTouchListener {

    private static final String TAG = "OnSwipeTouchListener";

    private final GestureDetector gestureDetector;

    /**
     * Minimum swipe distance
     */
    private static final int SWIPE_DISTANCE_DP = 150;
    private int swipeDistanceThreshold;

    /**
     * Minimum swipe velocity
     */
    private static final int SWIPE_VELOCITY_DP = 100;
    private int swipeVelocityThreshold;

    public SwipeTouchListener() {
        gestureDetector = new GestureDetector(new SwipeGestureListener());

        // Both thresholds are converted once here from the dp constants with DensityUtils.dpToPx.
        swipeDistanceThreshold = DensityUtils.dpToPx(SWIPE_DISTANCE_DP);
        swipeVelocityThreshold = DensityUtils.dpToPx(SWIPE_VELOCITY_DP);
    }

    public boolean onTouch(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouch return true for it, so a view forwarding its
            // touches keeps receiving the rest of the gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Ties go to the vertical axis. For example, diffX 200 px and diffY 50 px with
                // both thresholds passed fires onSwipeRight, while diffX -200 fires onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > swipeDistanceThreshold && Math.abs(velocityX) > swipeVelocityThreshold) {
                        if (diffX > 5) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > swipeDistanceThreshold && Math.abs(velocityY) > swipeVelocityThreshold) {
                        if (diffY > 5) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false leaves the fling event unconsumed.
            return false;
        }

    }

    public void onSwipeRight() {

    }

    public void onSwipeLeft() {

    }

    public void onSwipeUp() {

    }

    public void onSwipeDown() {

    }
}
