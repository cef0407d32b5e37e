/*
 * Pulses the target's alpha from peakAlpha down to 0 and back to peakAlpha over the duration, with
 * decelerating timing. start seeks ahead by the delay after starting, pause, resume and stop use
 * BaseAnimation's helpers, and release does nothing.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import android.view.animation.DecelerateInterpolator;

public class PulseAnimation extends BaseAnimation implements EffectAnimation2 {
    private float peakAlpha = 1f;

    public PulseAnimation() {}

    @Override
    public void createAnimator() {
        // The decelerate curve spans all three keyframes; with factor 1 the eased fraction reaches
        // 0.5 at about 29% of the time, so a 1000 ms pulse is transparent near 293 ms.
        animator = ObjectAnimator.ofFloat(target, "alpha", new float[]{peakAlpha, 0f, peakAlpha});
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        attachListener();
    }

    @Override
    public void start() {
        animator.start();
        animator.setCurrentPlayTime(delay);
    }

    @Override
    public Animator getAnimator() {
        return animator;
    }

    @Override
    public void pause() {
        pause3();
    }

    @Override
    public void resume() {
        resume3();
    }

    @Override
    public void stop() {
        stop3();
    }

    /**
     * The view is left at whatever alpha the animator last set, which is peakAlpha once the pulse
     * has finished.
     */
    @Override
    public void release() {}
}
