/*
 * Rotates the target's rotation property from startAngle to endAngle over the duration, one full
 * turn by default. start jumps ahead by the delay after starting, pause, resume and stop use
 * BaseAnimation's play-time helpers, and release leaves the final angle as it is.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public class RotationAnimation2 extends BaseAnimation implements EffectAnimation2 {
    private float startAngle = 0f;    // be careful there are two ways to rotate: counter-clockwise(-) or clockwise(+)
    private float endAngle = 360f;

    public RotationAnimation2() {}

    public RotationAnimation2(float endAngle) {
        // The value is the final angle, not an amount added to it; 720 gives two turns and a
        // negative value turns the other way.
        this.endAngle = endAngle;
    }

    @Override
    public void createAnimator() {
        animator = ObjectAnimator.ofFloat(target, "rotation", new float[]{startAngle, endAngle});
        animator.setDuration(duration);
        attachListener();
    }

    @Override
    public void start() {
        animator.start();
        // The run starts delay milliseconds into the rotation rather than waiting that long first.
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

    @Override
    public void release() {}
}
