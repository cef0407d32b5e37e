/*
 * Turns a raw stream of touch events into gesture callbacks on a MotionGestureDetector listener:
 * down, show press, single tap, confirmed single tap, double tap, long press, scroll and fling.
 * The public wrapper picks one GestureImpl once, in its constructor, by platform version, and
 * forwards every call to it. Above JELLY_BEAN_MR1 the work goes to MotionGestureDetector.
 * Otherwise LegacyGestureDetector keeps its own state: a copy of the down event, a copy of the
 * last up event, a velocity tracker and several region flags. It also posts delayed show-press,
 * long-press and tap messages to a Handler, whose code reads the same fields that onTouchEvent
 * writes, with no locking.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public final class GestureDetectorWrapper {

    /**
     * Chosen once in the constructor and never replaced.
     */
    private final GestureImpl delegate;

    /**
     * Passes a null handler, so on the legacy path messages run on the calling thread's looper.
     */
    public GestureDetectorWrapper(final Context context,
                                  final MotionGestureDetector.OnGestureListener listener) {
        this(context, listener, null);
    }

    public GestureDetectorWrapper(final Context context,
                                  final MotionGestureDetector.OnGestureListener listener,
                                  final Handler handler) {
        // API 18 and later get ModernGestureDetector, because JELLY_BEAN_MR1 is API 17; API 17 and
        // earlier get LegacyGestureDetector.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // use the ModernGestureDetector implementation
            delegate = new ModernGestureDetector(context, listener, handler);
        } else {
            // use the LegacyGestureDetector implementation
            delegate = new LegacyGestureDetector(context, listener, handler);
        }
    }

    public boolean isLongpressEnabled() {
        return delegate.isLongpressEnabled();
    }

    public boolean onTouchEvent(final MotionEvent ev) {
        return delegate.onTouchEvent(ev);
    }

    public void setIsLongpressEnabled(final boolean isLongpressEnabled) {
        delegate.setIsLongpressEnabled(isLongpressEnabled);
    }

    /**
     * Sets only the double-tap listener. On the legacy path, null turns off tap confirmation and
     * double taps, since each of those branches checks doubleTapListener.
     */
    public void setOnGestureListener(final MotionGestureDetector.OnDoubleTapListener onDoubleTapListener) {
        delegate.setOnGestureListener(onDoubleTapListener);
    }

    /**
     * Common contract for both back ends, so the wrapper forwards without knowing which one it
     * holds.
     */
    interface GestureImpl {
        void setOnGestureListener(MotionGestureDetector.OnDoubleTapListener listener);

        boolean isLongpressEnabled();

        void setIsLongpressEnabled(boolean enabled);

        boolean onTouchEvent(MotionEvent event);
    }

    /**
     * Detector for older platforms. onTouchEvent updates flags and saved events for each action,
     * and the timed messages in GestureHandler turn elapsed time into show-press, long-press and
     * confirmed-single-tap callbacks.
     */
    static class LegacyGestureDetector implements GestureImpl {
        private static final int SHOW_PRESS_MESSAGE = 1;
        private static final int LONG_PRESS_MESSAGE = 2;
        private static final int TAP_MESSAGE = 3;
        /**
         * Timeouts are platform defaults in milliseconds, read once per class load; slop and
         * velocity limits depend on the context and are read in init.
         */
        private static final int LONGPRESS_TIMEOUT = ViewConfiguration
                .getLongPressTimeout();
        private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
        private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration
                .getDoubleTapTimeout();

        /**
         * Slops are stored squared, so distance checks compare squared lengths and need no square
         * root.
         */
        private int touchSlopSquare;
        private int doubleTapSlopSquare;
        private int minimumFlingVelocity;
        private int maximumFlingVelocity;

        /**
         * True from ACTION_DOWN until the focus moves past the touch slop or taps are cancelled.
         * While true, ACTION_UP counts as a tap and moves do not scroll.
         */
        private boolean alwaysInTapRegion;
        /**
         * Read by isConsideredDoubleTap: a first tap that left this region cannot start a double
         * tap.
         */
        private boolean alwaysInBiggerTapRegion;
        private boolean inLongPress;
        private boolean isDoubleTapping;
        /**
         * Set when the tap timeout fires while the finger is still down, so the confirmed single
         * tap is sent at ACTION_UP instead.
         */
        private boolean deferConfirmSingleTap;
        /**
         * True between ACTION_DOWN and ACTION_UP or cancel; decides whether TAP_MESSAGE confirms
         * now or defers.
         */
        private boolean stillDown;

        /**
         * Focus is the mean position of the pointers. The last pair is the base for scroll deltas
         * and the down pair is the base for slop checks; both reset whenever a pointer goes down
         * or up.
         */
        private float lastFocusX;
        private float lastFocusY;
        private float downFocusX;
        private float downFocusY;

        /**
         * Owned copies made with MotionEvent.obtain; each is recycled before it is replaced.
         */
        private MotionEvent previousUpEvent;
        private MotionEvent currentDownEvent;
        /**
         * Created lazily on the first event and released at ACTION_UP, so it spans one gesture.
         */
        private VelocityTracker velocityTracker;

        private final MotionGestureDetector.OnGestureListener gestureListener;
        private MotionGestureDetector.OnDoubleTapListener doubleTapListener;
        private boolean longpressEnabled;

        private final Handler handler;

        /**
         * Each case reads detector state as it stands when the message fires, not as it was when
         * the message was posted.
         */
        class GestureHandler extends Handler {
            GestureHandler() {
                super();
            }

            GestureHandler(final Handler target) {
                // Only the looper of the given handler is used, not its callback.
                super(target.getLooper());
            }

            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case SHOW_PRESS_MESSAGE:
                        // Posted for TAP_TIMEOUT after the down; moving past the slop or lifting
                        // the finger removes it first.
                        gestureListener.onShowPress(currentDownEvent);
                        break;

                    case LONG_PRESS_MESSAGE:
                        dispatchLongPress();
                        break;

                    case TAP_MESSAGE:
                        if (null != doubleTapListener) {
                            // The double-tap window closed with no second down. If the finger is
                            // still down, the confirmation waits for ACTION_UP through
                            // deferConfirmSingleTap.
                            if (!stillDown) {
                                doubleTapListener.onSingleTapConfirmed(currentDownEvent);
                            } else {
                                deferConfirmSingleTap = true;
                            }
                        }
                        break;

                    default:
                        // Only the three codes this class posts are expected.
                        throw new RuntimeException("Unknown message " + msg);
                }
            }
        }

        public LegacyGestureDetector(final Context context,
                                     final MotionGestureDetector.OnGestureListener listener,
                                     final Handler handler) {
            // With a caller handler, messages run on that handler's looper; otherwise they run on
            // the constructing thread's looper.
            if (handler != null) {
                this.handler = new GestureHandler(handler);
            } else {
                this.handler = new GestureHandler();
            }
            this.gestureListener = listener;
            // A listener that also implements OnDoubleTapListener receives double-tap callbacks
            // with no separate call.
            if (listener instanceof MotionGestureDetector.OnDoubleTapListener) {
                setOnGestureListener((MotionGestureDetector.OnDoubleTapListener) listener);
            }
            // Runs after the listener field is set, because init validates that field.
            init(context);
        }

        private void init(final Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            if (this.gestureListener == null) {
                throw new IllegalArgumentException("OnGestureListener must not be null");
            }
            // Long press starts enabled. A later change affects only later downs, since a long
            // press already posted stays queued.
            this.longpressEnabled = true;

            final ViewConfiguration configuration = ViewConfiguration.get(context);
            final int touchSlop = configuration.getScaledTouchSlop();
            final int doubleTapSlop = configuration.getScaledDoubleTapSlop();
            this.minimumFlingVelocity = configuration
                    .getScaledMinimumFlingVelocity();
            this.maximumFlingVelocity = configuration
                    .getScaledMaximumFlingVelocity();
            // Example: a touch slop of 8 gives 64, so a move of (6, 6), squared length 72, leaves
            // the tap region.
            this.touchSlopSquare = touchSlop * touchSlop;
            this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        }

        @Override
        public void setOnGestureListener(final MotionGestureDetector.OnDoubleTapListener onDoubleTapListener) {
            this.doubleTapListener = onDoubleTapListener;
        }

        @Override
        public void setIsLongpressEnabled(final boolean isLongpressEnabled) {
            this.longpressEnabled = isLongpressEnabled;
        }

        @Override
        public boolean isLongpressEnabled() {
            return this.longpressEnabled;
        }

        @Override
        public boolean onTouchEvent(final MotionEvent ev) {
            final int action = ev.getAction();

            // A new tracker starts after each ACTION_UP or cancel has released the previous one.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);

            // On ACTION_POINTER_UP the lifting pointer is still in the event, so it is skipped
            // when computing the focus.
            final boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
            final int skipIndex = pointerUp ? MotionEventCompat.getActionIndex(ev)
                    : -1;

            float sumX = 0.0f;
            float sumY = 0.0f;
            final int count = MotionEventCompat.getPointerCount(ev);
            for (int i = 0; i < count; ++i) {
                if (skipIndex == i) {
                    continue;
                }
                sumX += MotionEventCompat.getX(ev, i);
                sumY += MotionEventCompat.getY(ev, i);
            }

            // Example: pointers at x 100 and 300 give focus 200. When the one at 300 lifts, count
            // is 2, that pointer is skipped and div is 1, so the focus becomes 100.
            final int div = pointerUp ? count - 1 : count;
            final float focusX = sumX / div;
            final float focusY = sumY / div;
            boolean handled = false;

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A new finger resets both focus bases, so the next move measures from the new
                    // centroid.
                    downFocusX = lastFocusX = focusX;
                    downFocusY = lastFocusY = focusY;
                    // Cancel long press and taps
                    cancelTaps();
                    break;

                case MotionEvent.ACTION_DOWN:
                    if (null != doubleTapListener) {
                        final boolean hadTapMessage = handler
                                .hasMessages(TAP_MESSAGE);
                        // A pending TAP_MESSAGE means the first tap's double-tap window is still
                        // open. It is removed in both branches, so no single-tap confirmation
                        // fires alongside a double tap.
                        if (hadTapMessage) {
                            handler.removeMessages(TAP_MESSAGE);
                        }
                        // A double tap needs a saved down and up, an open window, and the region,
                        // time and distance rules of isConsideredDoubleTap.
                        if ((currentDownEvent != null)
                                && (previousUpEvent != null)
                                && hadTapMessage
                                && isConsideredDoubleTap(currentDownEvent,
                                previousUpEvent, ev)) {
                            // This is a second tap
                            isDoubleTapping = true;
                            // Give a callback with the first tap of the double-tap
                            handled |= doubleTapListener
                                    .onDoubleTap(currentDownEvent);
                            // Give a callback with down event of the double-tap
                            handled |= doubleTapListener.onDoubleTapEvent(ev);
                        } else {
                            // This is a first tap
                            handler.sendEmptyMessageDelayed(TAP_MESSAGE,
                                    DOUBLE_TAP_TIMEOUT);
                        }
                    }

                    downFocusX = lastFocusX = focusX;
                    downFocusY = lastFocusY = focusY;
                    // The new copy becomes the event that show press, long press, scroll and fling
                    // all report.
                    if (currentDownEvent != null) {
                        currentDownEvent.recycle();
                    }
                    currentDownEvent = MotionEvent.obtain(ev);
                    alwaysInTapRegion = true;
                    alwaysInBiggerTapRegion = true;
                    stillDown = true;
                    inLongPress = false;
                    deferConfirmSingleTap = false;

                    // The long press fires TAP_TIMEOUT plus LONGPRESS_TIMEOUT after the down time;
                    // with 100 and 500 ms, that is 600 ms after the touch. The earlier removal
                    // keeps only one pending.
                    if (longpressEnabled) {
                        handler.removeMessages(LONG_PRESS_MESSAGE);
                        handler.sendEmptyMessageAtTime(LONG_PRESS_MESSAGE,
                                currentDownEvent.getDownTime() + TAP_TIMEOUT
                                        + LONGPRESS_TIMEOUT);
                    }
                    handler.sendEmptyMessageAtTime(SHOW_PRESS_MESSAGE,
                            currentDownEvent.getDownTime() + TAP_TIMEOUT);
                    // OR-ed with any double-tap results, so any one of them can mark the event
                    // handled.
                    handled |= gestureListener.onDown(ev);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    downFocusX = lastFocusX = focusX;
                    downFocusY = lastFocusY = focusY;
                    // Check the dot product of current velocities.
                    // If the pointer that left was opposing another velocity vector, clear.
                    velocityTracker
                            .computeCurrentVelocity(1000, maximumFlingVelocity);
                    // Velocities are in pixels per second, capped at maximumFlingVelocity.
                    // Example: the leaving pointer at (300, 0) and another at (-200, 50) give
                    // -60000, so the tracker clears at this first opposing pair.
                    final int upIndex = MotionEventCompat.getActionIndex(ev);
                    final int id1 = MotionEventCompat.getPointerId(ev, upIndex);
                    final float x1 = VelocityTrackerCompat.getXVelocity(
                            velocityTracker, id1);
                    final float y1 = VelocityTrackerCompat.getYVelocity(
                            velocityTracker, id1);
                    for (int i = 0; i < count; i++) {
                        if (i == upIndex) {
                            continue;
                        }

                        final int id2 = MotionEventCompat.getPointerId(ev, i);
                        final float x = x1 * VelocityTrackerCompat.getXVelocity(velocityTracker, id2);
                        final float y = y1 * VelocityTrackerCompat.getYVelocity(velocityTracker, id2);

                        final float dot = x + y;
                        if (dot < 0) {
                            velocityTracker.clear();
                            break;
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Once a long press has fired, moves neither scroll nor end it before
                    // ACTION_UP.
                    if (inLongPress) {
                        break;
                    }
                    // Previous focus minus current focus, so moving right gives a negative
                    // scrollX.
                    final float scrollX = lastFocusX - focusX;
                    final float scrollY = lastFocusY - focusY;
                    if (isDoubleTapping) {
                        // Give the move events of the double-tap
                        handled |= doubleTapListener.onDoubleTapEvent(ev);
                    } else if (alwaysInTapRegion) {
                        // Measured from the down focus in whole pixels, truncated, and compared
                        // with the squared slop.
                        final int deltaX = (int) (focusX - downFocusX);
                        final int deltaY = (int) (focusY - downFocusY);
                        int distance = (deltaX * deltaX) + (deltaY * deltaY);
                        if (distance > touchSlopSquare) {
                            // The first move past the slop scrolls and drops the pending tap,
                            // show-press and long-press messages for this gesture.
                            handled = gestureListener.onScroll(currentDownEvent,
                                    ev, scrollX, scrollY);
                            lastFocusX = focusX;
                            lastFocusY = focusY;
                            alwaysInTapRegion = false;
                            handler.removeMessages(TAP_MESSAGE);
                            handler.removeMessages(SHOW_PRESS_MESSAGE);
                            handler.removeMessages(LONG_PRESS_MESSAGE);
                        }
                        if (distance > touchSlopSquare) {
                            alwaysInBiggerTapRegion = false;
                        }
                    } else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
                        handled = gestureListener.onScroll(currentDownEvent, ev,
                                scrollX, scrollY);
                        lastFocusX = focusX;
                        lastFocusY = focusY;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    stillDown = false;
                    // Copied before the branches so it can become previousUpEvent for the next
                    // double-tap check.
                    final MotionEvent currentUpEvent = MotionEvent.obtain(ev);
                    if (isDoubleTapping) {
                        // Finally, give the up event of the double-tap
                        handled |= doubleTapListener.onDoubleTapEvent(ev);
                    } else if (inLongPress) {
                        // After a long press the up only ends it; no tap, fling or confirmation
                        // follows.
                        handler.removeMessages(TAP_MESSAGE);
                        inLongPress = false;
                        gestureListener.onUp(ev);
                    } else if (alwaysInTapRegion) {
                        // A tap that stayed within the slop. If the confirmation was deferred
                        // while the finger was down, it is sent now with this up event.
                        handled = gestureListener.onSingleTapUp(ev);
                        if (deferConfirmSingleTap && doubleTapListener != null) {
                            doubleTapListener.onSingleTapConfirmed(ev);
                        }
                    } else {
                        // A fling uses the first pointer of the up event and needs either axis
                        // above minimumFlingVelocity; for example, 60 px/s on y passes a minimum
                        // of 50.
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        final int pointerId = MotionEventCompat.getPointerId(ev, 0);
                        velocityTracker.computeCurrentVelocity(1000,
                                maximumFlingVelocity);
                        final float velocityY = VelocityTrackerCompat.getYVelocity(
                                velocityTracker, pointerId);
                        final float velocityX = VelocityTrackerCompat.getXVelocity(
                                velocityTracker, pointerId);

                        if ((Math.abs(velocityY) > minimumFlingVelocity)
                                || (Math.abs(velocityX) > minimumFlingVelocity)) {
                            handled = gestureListener.onFling(currentDownEvent, ev,
                                    velocityX, velocityY);
                        }
                    }
                    if (previousUpEvent != null) {
                        previousUpEvent.recycle();
                    }
                    // Hold the copy obtained above
                    previousUpEvent = currentUpEvent;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    // TAP_MESSAGE stays queued, so the next down can still find it and count a
                    // double tap.
                    isDoubleTapping = false;
                    deferConfirmSingleTap = false;
                    handler.removeMessages(SHOW_PRESS_MESSAGE);
                    handler.removeMessages(LONG_PRESS_MESSAGE);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    cancel();
                    break;
            }

            return handled;
        }

        /**
         * Handles ACTION_CANCEL: drops all messages and flags and releases the tracker, but keeps
         * the saved down and up events.
         */
        private void cancel() {
            handler.removeMessages(SHOW_PRESS_MESSAGE);
            handler.removeMessages(LONG_PRESS_MESSAGE);
            handler.removeMessages(TAP_MESSAGE);
            velocityTracker.recycle();
            velocityTracker = null;
            isDoubleTapping = false;
            stillDown = false;
            alwaysInTapRegion = false;
            alwaysInBiggerTapRegion = false;
            deferConfirmSingleTap = false;
            if (inLongPress) {
                inLongPress = false;
            }
        }

        /**
         * Unlike cancel, keeps stillDown and the tracker, since fingers are still down when
         * another pointer joins.
         */
        private void cancelTaps() {
            handler.removeMessages(SHOW_PRESS_MESSAGE);
            handler.removeMessages(LONG_PRESS_MESSAGE);
            handler.removeMessages(TAP_MESSAGE);
            isDoubleTapping = false;
            alwaysInTapRegion = false;
            alwaysInBiggerTapRegion = false;
            deferConfirmSingleTap = false;
            if (inLongPress) {
                inLongPress = false;
            }
        }

        /**
         * Needs three things: the first tap stayed in its region, the second down came within
         * DOUBLE_TAP_TIMEOUT of the first up, and the downs are close. Example: downs at (10,10)
         * and (40,50) give 2500, which passes only if the squared slop exceeds 2500.
         */
        private boolean isConsideredDoubleTap(
                final MotionEvent firstDown, final MotionEvent firstUp,
                final MotionEvent secondDown) {
            if (!alwaysInBiggerTapRegion) {
                return false;
            }

            if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
                return false;
            }

            final int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
            final int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
            return (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare);
        }

        /**
         * Removing TAP_MESSAGE means a long press is never also confirmed as a single tap;
         * inLongPress then blocks scrolling and turns the up into onUp.
         */
        private void dispatchLongPress() {
            handler.removeMessages(TAP_MESSAGE);
            deferConfirmSingleTap = false;
            inLongPress = true;
            gestureListener.onLongPress(currentDownEvent);
        }
    }

    /**
     * Forwards each call to a MotionGestureDetector built from the same context, listener and
     * handler.
     */
    static class ModernGestureDetector implements GestureImpl {

        private final MotionGestureDetector detector;

        public ModernGestureDetector(final Context context,
                                     final MotionGestureDetector.OnGestureListener listener,
                                     final Handler handler) {
            detector = new MotionGestureDetector(context, listener, handler);
        }

        @Override
        public boolean isLongpressEnabled() {
            return detector.isLongpressEnabled();
        }

        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            return detector.onTouchEvent(event);
        }

        @Override
        public void setIsLongpressEnabled(final boolean enabled) {
            detector.setLongpressEnabled(enabled);
        }

        @Override
        public void setOnGestureListener(final MotionGestureDetector.OnDoubleTapListener listener) {
            detector.setDoubleTapListener(listener);
        }
    }
}
