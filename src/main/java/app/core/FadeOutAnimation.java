/*
 * Fades the target from opaque to transparent over the duration. start begins the animator and
 * seeks it forward by the delay, pause, resume and stop use BaseAnimation's play-time helpers, and
 * release makes the view opaque again at once.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public class FadeOutAnimation extends BaseAnimation implements EffectAnimation2 {
    @Override
    public void createAnimator() {
        animator = ObjectAnimator.ofFloat(target, "alpha", new float[]{1f, 0f});
        // No interpolator is set, so the ObjectAnimator default timing is used here, unlike the
        // linear fade in.
        animator.setDuration(duration);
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
     * Immediately makes the view fully opaque again.
     */
    @Override
    public void release() {
        // A zero-length run jumps straight to its end value of 1 and replaces the animator that
        // pause, resume and stop work on.
        animator = ObjectAnimator.ofFloat(target, "alpha", new float[]{0f, 1f});
        animator.setDuration(0);
        animator.start();
    }
}
