/*
 * Splits a pull-refresh layout's touch stream between moving the layout and passing events to its
 * content. onTouchEvent takes every action: DOWN records the start, MOVE locks the gesture as
 * vertical or horizontal once it passes the touch slop, and vertical moves run through the
 * layout's preScroll and moveBy with the event shifted by what was consumed. When the layout takes
 * over, copies of the event with CANCEL or DOWN are dispatched to the content. UP may start a
 * fling, and both UP and CANCEL reset the drag state.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout;

/**
 * Handles touch dispatching for {@link PullRefreshLayout}.
 */
public class PullRefreshTouchHandler
{
    /**
     * Y at the previous move; dy is lastY minus the new Y, so a positive dy means the finger moved
     * up.
     */
    private int lastY;

    /** {@code true} when the last move went down. */
    public boolean directionDown = false;

    /**
     * {@code true} once the touch has moved horizontally beyond the touch slop.
     */
    public boolean horizontalDragging = false;

    /**
     * {@code true} if user is or have been dragging layout vertically.
     */
    public boolean verticalDragging = false;

    /** 1 when moving down, -1 when moving up, 0 when idle. */
    public int scrollDirection;

    /**
     * Set on DOWN and POINTER_DOWN, handed on when that pointer lifts, and -1 after UP or CANCEL.
     */
    private int activePointerId;

    /**
     * A CANCEL event has been dispatched to the child, so a DOWN event
     * is dispatched again once the layout is offset.
     */
    private boolean dispatchedDown = false;

    /** DOWN event has been dispatched again to child. */
    private boolean cancelSent = false;

    /**
     * {@code true} if offsets of layout has changed since the touch is down.
     */
    public boolean offsetChanged = false;

    /** Move events are ignored while set. */
    public boolean ignoreMove = false;

    /**
     * Value of {@link #ignoreMove} at the previous move event.
     */
    private boolean wasIgnored = false;

    /** Min and max velocity used to trigger fling. */
    private final int minFlingVelocity, maxFlingVelocity;

    /** Min distance in pixels a touch can wander before we think the user is scrolling. */
    private final int touchSlop;

    public PullRefreshTouchHandler(PullRefreshLayout layout, Context context)
    {
        this.layout = layout;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * consumed[1] as of the previous move, so only newly consumed distance is taken off the layout
     * movement; zeroed with it on UP, CANCEL and in resetConsumed.
     */
    private int lastConsumedY;

    private final int[] consumed = new int[2];

    private final PullRefreshLayout layout;


    private int downX;
    private int downY;
    private VelocityTracker velocityTracker;

    /**
     * layout.offset at the previous vertical move; 0 counts as not yet sampled, so it is taken
     * again while the offset is 0.
     */
    private int lastRefreshOffset;

    /**
     * Returns true for DOWN; for any other action, the layout's own dispatch result for the event,
     * which may by then be shifted by offsetLocation.
     */
    public boolean onTouchEvent(final MotionEvent event)
    {
        ensureVelocityTracker();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);

                // Adding 0.5 before the int cast rounds to the nearest pixel: 10.6 gives 11, 10.4
                // gives 10.
                downX = (int) (event.getX() + 0.5f);
                downY = (int) (event.getY() + 0.5f);
                lastY = downY;
                offsetChanged = false;
                ignoreMove = false;
                wasIgnored = false;

                layout.onTouchStart();

                // DOWN returns early here, so it is never added to the velocity tracker.
                layout.superDispatchTouchEvent(event);

                return true;
            }

            // lastY restarts from the new finger so switching pointers adds no jump to the next
            // dy.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int activePointerIndex_2 = event.getActionIndex();

                lastY = (int) event.getY(activePointerIndex_2);

                activePointerId = event.getPointerId(activePointerIndex_2);

                resetConsumed();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!ignoreMove) {
                    final int activePointerIndex = event.findPointerIndex(activePointerId);
                    if (event.findPointerIndex(activePointerId) == -1) {
                        break;
                    }
                    int y1 = (int) (event.getY(activePointerIndex) + 0.5f);
                    // After ignored moves lastY is stale; re-basing it makes this move's dy 0
                    // instead of the whole distance covered meanwhile.
                    if (wasIgnored) {
                        lastY = y1;
                    }

                    int dy = lastY - y1;

                    lastY = y1;

                    // The direction stays fixed only during a vertical drag inside a nested scroll
                    // that is accepted, or not accepted with the layout at offset 0.
                    if (!verticalDragging
                            || !layout.isNestedScrolling()
                            || (!layout.nestedScrollAccepted &&
                            layout.offset != 0)) {
                        updateDirection(dy);
                    }

                    // Measured from DOWN, not from the previous move, so small moves add up: three
                    // moves of 4 px pass a slop of 8 on the third.
                    final int dx = (int) (event.getX(activePointerIndex) + 0.5f) - downX;
                    final int _dy = (int) (event.getY(activePointerIndex) + 0.5f) - downY;

                    // start vertical dragging once the vertical move exceeds the touch slop
                    if (!verticalDragging
                            && Math.abs(_dy) > touchSlop
                            && Math.abs(_dy) > Math.abs(dx)) {

                        final ViewParent parent = layout.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }

                        verticalDragging = true;

                        cancelChildTouch(event, dy);
                        lastY = (int) event.getY(activePointerIndex);

                    } else if (!verticalDragging && !horizontalDragging
                            && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(_dy))
                    {
                        // Cleared only on UP or CANCEL; it does not stop a later vertical lock,
                        // because that test checks only verticalDragging.
                        horizontalDragging = true;

                    }

                    // Allow only vertical scroll
                    if (verticalDragging) {
                        if (lastRefreshOffset == 0) {
                            lastRefreshOffset = layout.offset;
                        }

                        // Latches for the rest of the gesture and is cleared only on the next
                        // DOWN.
                        if(lastRefreshOffset != layout.offset) {
                            offsetChanged = true;
                        }

                        lastRefreshOffset = layout.offset;

                        // dispatch DOWN again to the child once the layout is offset
                        dispatchDownToChild(event, dy);

                        if (!layout.isNestedScrolling() || !layout.nestedScrollAccepted) {
                            if(!layout.nestedScrollAccepted && layout.isNestedScrolling()) {
                                // The sign comes from the stored direction, not the raw move: dy 8
                                // with directionDown true becomes -8.
                                dy = (directionDown ? -1 : 1) * Math.abs(dy);
                            }
                            layout.preScroll(dy, consumed);

                            int userConsumed;
                            // The whole dy applies if scrollConsumed[1] is below |dy|, else none
                            // of it: dy 10 with 4 consumed applies 10.
                            if(layout.scrollConsumed[1] < Math.abs(dy)) {
                                userConsumed = dy;
                            } else {
                                userConsumed = 0;
                            }

                            // Net movement is the user delta less what was newly consumed: dy 10,
                            // with consumed[1] going from 2 to 6, gives moveBy(6).
                            layout.moveBy(userConsumed - (consumed[1] - lastConsumedY));

                            lastConsumedY = consumed[1];

                            if (!layout.nestedScrollAccepted) {
                                event.offsetLocation(0, consumed[1]);
                            }

                        }
                    }
                }

                wasIgnored = ignoreMove;

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(event);

                lastY = (int) event.getY(event.findPointerIndex(activePointerId));

                sendCancelOnUp(event);

                break;
            }

            case MotionEvent.ACTION_UP: {
                scrollDirection = 0;

                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Only the speed comes from the tracker; the sign comes from the last direction,
                // so 1500 px/s with directionDown true gives +1500.
                float initialVelocity = (directionDown ? 1 : -1) * Math.abs(velocityTracker.getYVelocity(activePointerId));
                // fling when a vertical drag is released faster than the minimum fling velocity
                if (!layout.isNestedScrolling() && verticalDragging
                        && Math.abs(initialVelocity) > minFlingVelocity) {
                    // The sign is inverted here, so that release calls fling(-1500).
                    layout.fling(-(int) initialVelocity);
                }

                // Recycled before the fall-through, so the null check below skips recording the UP
                // event.
                recycleVelocityTracker();

                dispatchCancelToChildren(event);
            }
            // fall through: releasing the touch also resets the drag state

            case MotionEvent.ACTION_CANCEL: {
                layout.onTouchEnd();
                cancelSent = dispatchedDown = false;
                horizontalDragging = verticalDragging = false;
                lastRefreshOffset = lastConsumedY = consumed[1] = 0;
                activePointerId = -1;
                scrollDirection = 0;
                break;
            }
        }

        if(velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        return layout.superDispatchTouchEvent(event);
    }

    /**
     * A dy of 0 changes nothing, so a pause keeps the last direction; a negative dy, the finger
     * moving down, sets 1 and directionDown.
     */
    public void updateDirection(int dy)
    {
        if (dy < 0) {
            scrollDirection = 1;
            directionDown = true;
        } else if (dy > 0) {
            scrollDirection = -1;
            directionDown = false;
        }
    }

    private void ensureVelocityTracker()
    {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker()
    {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Runs on POINTER_DOWN and restarts the consumed baseline when no nested scroll is accepted
     * and this gesture has brought the layout back to offset 0.
     */
    private void resetConsumed()
    {
        if (!layout.nestedScrollAccepted) {
            if (offsetChanged
                    && layout.offset == 0) {
                consumed[1] = 0;
                lastConsumedY = 0;
            }
        }
    }

    /**
     * Sends the content a CANCEL copy when a non-accepted gesture returned the layout to offset 0
     * after consuming some distance.
     */
    private void sendCancelOnUp(MotionEvent event)
    {
        if (!layout.nestedScrollAccepted) {
            if (offsetChanged
                    && layout.offset == 0
                    && consumed[1] != 0) {
                superDispatchWithAction(event, MotionEvent.ACTION_CANCEL);
            }
        }
    }

    /**
     * Called once, when the vertical drag starts. Cancels the content's touch when the move pushes
     * further the way the layout is already offset, e.g. dy 5 with offset 20, or after a
     * horizontal drag while the layout is offset or the content cannot scroll that way;
     * dispatchedDown then allows one DOWN later.
     */
    private void cancelChildTouch(MotionEvent event, int dy)
    {
        if ((!layout.isNestedScrolling() || !layout.nestedScrollAccepted)
                && (dy > 0 && layout.offset > 0
                || (dy < 0 && layout.offset < 0)
                || horizontalDragging && (layout.offset != 0
                || (!layout.canChildScrollUp() && dy < 0)
                || (!layout.canChildScrollDown(false) && dy > 0))))
        {

            dispatchedDown = true;
            superDispatchWithAction(event, MotionEvent.ACTION_CANCEL);
        }
    }

    /**
     * Re-sends DOWN at most once per gesture, since cancelSent stays set until UP or CANCEL, and
     * only after cancelChildTouch fired and while the move keeps pushing the offset further.
     */
    private void dispatchDownToChild(MotionEvent event, int dy)
    {
        if ((!layout.isNestedScrolling() || !layout.nestedScrollAccepted)
                && dispatchedDown
                && !cancelSent
                && (dy > 0 && layout.offset > 0
                || (dy < 0 && layout.offset < 0))) {
            cancelSent = true;
            superDispatchWithAction(event, MotionEvent.ACTION_DOWN);
        }
    }

    /**
     * Runs on UP after a vertical drag that moved the layout: if the content can scroll neither
     * way, one CANCEL goes through the layout; otherwise a ViewGroup target gives each direct
     * child its own recycled CANCEL copy, and any other target gets none.
     */
    private void dispatchCancelToChildren(MotionEvent event)
    {
        // send CANCEL to children
        if ((!layout.isNestedScrolling() || !layout.nestedScrollAccepted)
                && verticalDragging
                && offsetChanged)
        {
            if (!(layout.canChildScrollDown(false)) && !layout.canChildScrollUp()) {
                superDispatchWithAction(event, MotionEvent.ACTION_CANCEL);
            } else if (layout.target instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) layout.target;

                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    final MotionEvent childCancel = obtainWithAction(event,
                            MotionEvent.ACTION_CANCEL);
                    viewGroup.getChildAt(i).dispatchTouchEvent(childCancel);
                    childCancel.recycle();
                }
            }
        }
    }

    private void superDispatchWithAction(MotionEvent event, int action)
    {
        // The copy is recycled once the layout has dispatched it.
        final MotionEvent copy = obtainWithAction(event, action);
        layout.superDispatchTouchEvent(copy);
        copy.recycle();
    }

    /**
     * The copy keeps the pointers and coordinates and must be recycled by the caller; setAction
     * replaces the whole action, dropping any pointer index bits.
     */
    private MotionEvent obtainWithAction(MotionEvent event, int action)
    {
        MotionEvent newEvent = MotionEvent.obtain(event);
        newEvent.setAction(action);
        return newEvent;
    }

    private void handlePointerUp(MotionEvent ev)
    {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                // Clearing drops the lifted pointer's history so later velocity comes only from
                // movement after the switch.
                velocityTracker.clear();

            }
        }
    }
}
