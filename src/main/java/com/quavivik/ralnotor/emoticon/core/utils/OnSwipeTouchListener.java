/*
 * Turns flings fed through onTouch into left, right, up or down swipes and calls the matching
 * hook, which does nothing here and can be overridden. A fling counts only along its dominant axis
 * and only when its distance and speed on that axis both exceed thresholds converted from dp to
 * pixels in the constructor.
 */
package com.quavivik.ralnotor.emoticon.core.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.core.DisplayUtils;

public class OnSwipeTouchListener {
    
    private static final String LOG_TAG           = "OnSwipeTouchListener";
    
    private final GestureDetector gestureDetector;
    
    /** Below this distance (in DP) swipes are ignored. */
    private static final float    SWIPE_MIN_DISTANCE = 100;
    
    /**
     * Minimum fling velocity for a swipe.
     */
    private static final float    SWIPE_MIN_VELOCITY = 100;
    
    private int                   minSwipeDistance;                               // pixels
    private int                   minSwipeVelocity;
    
    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(new SwipeGestureListener());
        minSwipeDistance = DisplayUtils.dpToPx(context, SWIPE_MIN_DISTANCE);
        minSwipeVelocity = DisplayUtils.dpToPx(context, SWIPE_MIN_VELOCITY);
    }
    
    public boolean onTouch(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
    
    public void onSwipeRight() {
    }
    
    public void onSwipeLeft() {
    }
    
    public void onSwipeUp() {
    }
    
    public void onSwipeDown() {
    }
    
    final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        
        private SwipeGestureListener() {
        }
        
        /**
         * Claiming every down event makes onTouch report it handled, so a view touch listener
         * returning that result keeps receiving the rest of the gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                
                // Example with both thresholds at 200 pixels: diffX -250, diffY 40 and velocityX
                // -800 pick the horizontal axis, pass both checks and, since diffX is not above 5,
                // call onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > minSwipeDistance && Math.abs(velocityX) > minSwipeVelocity) {
                        if (diffX > 5)
                            onSwipeRight();
                        else
                            onSwipeLeft();
                    }
                }
                else {
                    if (Math.abs(diffY) > minSwipeDistance && Math.abs(velocityY) > minSwipeVelocity) {
                        if (diffY > 5)
                            onSwipeDown();
                        else
                            onSwipeUp();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Always false, so a recognised swipe is not reported as consumed.
            return false;
        }
        
    }
}
