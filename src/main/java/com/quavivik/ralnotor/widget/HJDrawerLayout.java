/*
 * Slides the layout's content horizontally between two scroll offsets: closed at 0 and open at
 * mWidth. It moves by drag, by fling or through openOrClose(). onInterceptTouchEvent watches moves
 * and claims the gesture once it passes the touch slop in a direction the drawer can go.
 * onTouchEvent then scrolls by each move and, on release, picks a side from the fling velocity or
 * from the scroll position. snapToScreen starts a Scroller animation that computeScroll advances
 * each frame, records the new side in mCurScreen and notifies the listener. Both touch handlers
 * share the pointer id, the touch x fields and the drag state.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import app.core.DensityUtils;

public class HJDrawerLayout extends LinearLayout {

    public static final int DRAWER_CLOSE = 0;
    public static final int DRAWER_OPEN = 1;
    /**
     * The id of the pointer that was last used for scrolling.
     */
    private int mScrollPointerId = INVALID_POINTER;
    /**
     * The current drag state of this layout.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    private static final int INVALID_POINTER = -1;
    /**
     * Passed to DensityUtils.dip2px to get mWidth, which is the scroll offset of the open
     * position.
     */
    private static final int SCREEN_WIDTH = 45;
    /**
     * Fling threshold in pixels per second. It is compared with the raw velocity, without density
     * scaling.
     */
    private static final int SNAP_VELOCITY = 600;
    private static final int SCROLL_STATE_IDLE = 0;
    /**
     * Indicates that the user is actively dragging the drawer.
     */
    private static final int SCROLL_STATE_DRAGGING = 1;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    /**
     * Holds DRAWER_CLOSE or DRAWER_OPEN. Only snapToScreen changes it, and only when it actually
     * starts a scroll.
     */
    private int mCurScreen;
    private int mCurrentTouchX;
    /**
     * X of the previous touch sample. onTouchEvent moves it forward on every drag step, so each
     * scrollBy uses only the change since the last event.
     */
    private int mInitialTouchX;
    /**
     * Reference x that limits a drag. onInterceptTouchEvent sets it to the down position, and it
     * is raised to the current x when the finger moves left while still to the right of it.
     */
    private int mMovedDistance;

    private int mWidth;
    private int mTouchSlop;
    public HJDrawerLayout(Context context) {
        super(context);
        mScroller = new Scroller(context);
        mWidth = DensityUtils.dip2px(context, SCREEN_WIDTH);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HJDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mWidth = DensityUtils.dip2px(context, SCREEN_WIDTH);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HJDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mWidth = DensityUtils.dip2px(context, SCREEN_WIDTH);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    /**
     * Toggles the drawer: animates to closed when it is open, otherwise to open.
     */
    public void openOrClose(){
        if (mCurScreen == DRAWER_OPEN){
            snapToScreen(DRAWER_CLOSE);
        }else {
            snapToScreen(DRAWER_OPEN);
        }
    }
    public interface OnViewChangeListener {
        public void OnViewChange(int view);
    }

    private OnViewChangeListener mListener;

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mListener = listener;
    }

    /**
     * snap to destination
     */
    private void snapToDestination() {
        // Integer division opens the drawer once it is scrolled past a third of mWidth. Example:
        // mWidth 90 gives (scroll + 60) / 90, so a scroll of 30 opens and a scroll of 29 closes.
        int destScreen = (getScrollX()+ mWidth * 2 /3)/mWidth;
        snapToScreen(destScreen);
    }

    private void snapToScreen(int whichScreen) {
        // Any value of 1 or more counts as open and everything else as closed, so mCurScreen plus
        // or minus one always lands on a valid side.
        whichScreen = (whichScreen >= DRAWER_OPEN) ? DRAWER_OPEN : DRAWER_CLOSE;
        if (getScrollX() != (mWidth * whichScreen)) {
            final int delta = (mWidth * whichScreen) - getScrollX();
            int distance = Math.abs(delta);
            // The duration in milliseconds is twice the distance, so 90 px takes 180 ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0, distance*2);
            mCurScreen = whichScreen;
            invalidate(); // Redraw the layout
        }
        // The listener is told the targeted side even when no scroll was needed.
        if(mListener!=null){
            mListener.OnViewChange(whichScreen);
        }
    }
    private boolean isIntercept(){
        // Returns false when the finger has moved right while closed or left while open. Those are
        // the two drags that would scroll past an end, so such gestures are not claimed.
        return !(((mCurrentTouchX - mInitialTouchX > 0) && (mCurScreen == 0) )|| ((mCurrentTouchX - mInitialTouchX < 0) && (mCurScreen == 1)));
    }
    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs. Scrolling to its current x
        // and posting another invalidate keeps frames coming until the animation finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = (int) e.getX();
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0);
                // Starting reference for the drag-distance limit used in onTouchEvent.
                mMovedDistance = mInitialTouchX;
                // A new touch stops any snap in progress, so the content stays where the finger
                // caught it.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex);
                // Resetting both x fields to the new pointer avoids a jump equal to the gap
                // between the fingers.
                mInitialTouchX = (int) (MotionEventCompat.getX(e, actionIndex) );
                mCurrentTouchX=mInitialTouchX;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                mCurrentTouchX = (int) MotionEventCompat.getX(e, MotionEventCompat.findPointerIndex(e, mScrollPointerId));
                // Returning true below hands the rest of the gesture to onTouchEvent.
                if (Math.abs(mCurrentTouchX - mInitialTouchX) > mTouchSlop && isIntercept() ) {
                    mScrollState = SCROLL_STATE_DRAGGING;
                }
            }
            break;
            case MotionEventCompat.ACTION_POINTER_UP: {
                if (MotionEventCompat.getPointerId(e, actionIndex) == mScrollPointerId) {
                    // Pick a new pointer to pick up the slack.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = MotionEventCompat.getPointerId(e, newIndex);
                    mInitialTouchX = (int) (MotionEventCompat.getX(e, newIndex) );
                    mCurrentTouchX=mInitialTouchX;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                mScrollState = SCROLL_STATE_IDLE;
                if (mVelocityTracker != null) {
                    mVelocityTracker.clear();
                }
                // A cancelled gesture settles to a side by the one-third rule in
                // snapToDestination.
                snapToDestination();
            }
            break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.clear();
                mScrollState = SCROLL_STATE_IDLE;
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING ;

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = (int) e.getX();
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0);
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex);
                mInitialTouchX = (int) (MotionEventCompat.getX(e, actionIndex) );
                mCurrentTouchX=mInitialTouchX;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Scroll to follow the motion event
                mCurrentTouchX = (int) MotionEventCompat.getX(e, MotionEventCompat.findPointerIndex(e, mScrollPointerId));
                // Before dragging begins, moves below the slop or in a blocked direction are
                // ignored. mInitialTouchX keeps the down position meanwhile, so the slop is
                // measured from there.
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    if (Math.abs(mCurrentTouchX - mInitialTouchX) > mTouchSlop && isIntercept()) {
                        mScrollState = SCROLL_STATE_DRAGGING;
                    } else {
                        break;
                    }
                }
                // diffX is the change since the previous sample. A finger moving left gives a
                // positive value and scrolls toward open.
                int diffX = mInitialTouchX - mCurrentTouchX;
                int xDistance = mCurrentTouchX - mMovedDistance;
                if (diffX>0 && xDistance>0){
                    mMovedDistance = mCurrentTouchX;
                }
                // Moves are applied only while the finger is less than mWidth from mMovedDistance.
                // Skipped steps are still consumed, because mInitialTouchX is updated below.
                // Example: with mWidth 90 and a down at x 300, moving left to 220 scrolls, but at
                // 210 or further left scrolling stops.
                if (mScrollState == SCROLL_STATE_DRAGGING && Math.abs(xDistance) < mWidth) {
                    scrollBy(diffX,0);
                }
                mInitialTouchX = mCurrentTouchX;
            }
            break;
            case MotionEventCompat.ACTION_POINTER_UP: {
                if (MotionEventCompat.getPointerId(e, actionIndex) == mScrollPointerId) {
                    // Pick a new pointer to pick up the slack.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = MotionEventCompat.getPointerId(e, newIndex);
                    mInitialTouchX = (int) (MotionEventCompat.getX(e, newIndex) );
                    mCurrentTouchX=mInitialTouchX;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                mScrollState = SCROLL_STATE_IDLE;
                if (mVelocityTracker != null) {
                    mVelocityTracker.clear();
                }
                snapToDestination();
            }
            break;
            case MotionEvent.ACTION_UP:
                mScrollState = SCROLL_STATE_IDLE;
                // Velocity is in pixels per second; a positive value means the finger moved right.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.clear();
                // A fast rightward fling closes an open drawer, and a fast leftward fling opens a
                // closed one. Otherwise the scroll position decides.
                if (velocityX > SNAP_VELOCITY && mCurScreen > DRAWER_CLOSE) {
                    snapToScreen(mCurScreen -1 );
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < DRAWER_OPEN ) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }
                break;
        }
        // The event is always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }
}
