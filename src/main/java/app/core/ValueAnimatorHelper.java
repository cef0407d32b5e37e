/*
 * Adapts a platform ValueAnimator running from 0 to 1 to the AnimatorController contract. It
 * registers itself as both lifecycle and update listener, forwarding each event to the current
 * AnimationListener. Both a normal end and a cancel are reported as onEnd.
 */
package app.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ValueAnimatorHelper implements AnimatorController, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * No-op default, so the forwarding methods need no null check before setListener is called.
     */
    private AnimationListener listener = new AnimationListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(float fraction) {

        }

        @Override
        public void onEnd() {

        }
    };
    private static final int DEFAULT_DURATION = 150;
    private ValueAnimator animator;

    public ValueAnimatorHelper(Interpolator interpolator) {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(interpolator);
    }

    @Override
    public void start(long millis) {
        // Negative durations fall back to 150 ms.
        if (millis >= 0) {
            animator.setDuration(millis);
        } else {
            animator.setDuration(DEFAULT_DURATION);
        }
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        // isStarted is also true during any start delay, not only while frames are running.
        return animator.isStarted();
    }

    @Override
    public void setListener(AnimationListener l) {
        if (l != null) {
            listener = l;
        }
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Forwards the fraction used for the latest frame, after the interpolator has been
        // applied.
        listener.onProgress(animation.getAnimatedFraction());
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listener.onStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.onEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        listener.onEnd();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
