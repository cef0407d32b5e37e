package com.quavivik.ralnotor.finger.aspect;

import android.app.Activity;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;

import com.quavivik.ralnotor.finger.FingerSDK;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * @brief Around advice for Activity.setContentView: once the layout is set, the touches of the
 * activity's window are reported to FingerSDK, a short press as a touch position, a move beyond
 * the touch slop as a drag. Activities named in FingerSDK's exclude list are left alone.
 */
public class FingerRootViewAspect {
    private static final FingerRootViewAspect INSTANCE = new FingerRootViewAspect();

    public static FingerRootViewAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    /** Touches are recorded by the window callback that adviceActivityContentView installs. */
    public Object adviceActivityDispatchTouchEvent(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }

    public void adviceActivityContentView(ProceedingJoinPoint joinPoint) throws Throwable {
        joinPoint.proceed();
        Object target = joinPoint.getTarget();
        if (!(target instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) target;
        if (FingerSDK.getInstance().isExcludeActivity(activity.getClass().getName())) {
            return;
        }
        Window window = activity.getWindow();
        Window.Callback callback = window == null ? null : window.getCallback();
        if (callback == null || callback instanceof TouchRecorder) {
            return;
        }
        window.setCallback(new TouchRecorder(activity, callback));
    }

    /**
     * Passes every window event on unchanged and reports each finished gesture.
     */
    private static class TouchRecorder extends WindowCallbackWrapper {
        private final Activity activity;
        private final int touchSlop;
        private int downX;
        private int downY;
        private long downTime;

        TouchRecorder(Activity activity, Window.Callback callback) {
            super(callback);
            this.activity = activity;
            this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    downTime = event.getEventTime();
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();
                    if (Math.abs(upX - downX) <= touchSlop && Math.abs(upY - downY) <= touchSlop) {
                        FingerSDK.getInstance().setTouchPos(activity, downX, downY);
                    } else {
                        FingerSDK.getInstance().setDragPos(activity, downX, downY, upX, upY,
                                (int) (event.getEventTime() - downTime));
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
