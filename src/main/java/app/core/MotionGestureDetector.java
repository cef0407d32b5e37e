package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The platform gesture detector with one more callback: {@link OnGestureListener#onUp} tells the
 * listener that the finger was lifted at the end of a long press. Double taps are reported through
 * GestureDetector's OnDoubleTapListener; NoOpGestureListener handles nothing until overridden.
 */
public class MotionGestureDetector extends GestureDetector {

    public interface OnGestureListener extends GestureDetector.OnGestureListener {
        /** The up event that ends a long press. */
        void onUp(MotionEvent e);
    }

    /** Answers false to every event; subclasses override what they handle. */
    public static class NoOpGestureListener extends SimpleOnGestureListener implements OnGestureListener {
        @Override
        public void onUp(MotionEvent e) {
        }
    }

    private final LongPressTracker tracker;

    public MotionGestureDetector(Context context, OnGestureListener listener, Handler handler) {
        this(context, new LongPressTracker(listener), handler);
    }

    private MotionGestureDetector(Context context, LongPressTracker tracker, Handler handler) {
        super(context, tracker, handler);
        this.tracker = tracker;
        if (tracker.listener instanceof OnDoubleTapListener) {
            setOnDoubleTapListener((OnDoubleTapListener) tracker.listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            tracker.inLongPress = false;
        }
        boolean handled = super.onTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP) && tracker.inLongPress) {
            tracker.inLongPress = false;
            tracker.listener.onUp(ev);
        }
        return handled;
    }

    public void setLongpressEnabled(boolean enabled) {
        setIsLongpressEnabled(enabled);
    }

    public void setDoubleTapListener(OnDoubleTapListener listener) {
        setOnDoubleTapListener(listener);
    }

    /** Hands every gesture on to the listener and notes when a long press has started. */
    private static final class LongPressTracker implements GestureDetector.OnGestureListener {
        final OnGestureListener listener;

        boolean inLongPress;

        LongPressTracker(OnGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return listener.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            listener.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return listener.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return listener.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            inLongPress = true;
            listener.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return listener.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
