/*
 * Fades the target from transparent to opaque with linear timing over the duration. start runs the
 * animator and then jumps it ahead by the delay, pause, resume and stop use BaseAnimation's
 * play-time helpers, and release snaps the view back to transparent.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import android.view.animation.LinearInterpolator;

public class FadeInAnimation extends BaseAnimation implements EffectAnimation2 {
    @Override
    public void createAnimator() {
        animator = ObjectAnimator.ofFloat(target, "alpha", new float[]{0f, 1f});
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        attachListener();
    }

    @Override
    public void start() {
        animator.start();
        // With linear timing, a duration of 1000 and a delay of 300 make the fade begin at alpha
        // 0.3.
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
     * Immediately sets the view back to transparent.
     */
    @Override
    public void release() {
        // The replacement animator has no listener attached, and it also becomes the animator used
        // by later pause, resume and stop calls.
        animator = ObjectAnimator.ofFloat(target, "alpha", new float[]{1f, 0f});
        animator.setDuration(0);
        animator.start();
    }
}
