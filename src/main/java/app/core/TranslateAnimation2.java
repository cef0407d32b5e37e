/*
 * Moves the target along one axis by animating translationX or translationY from startValue to
 * distance over the duration. The constructor picks the axis from direction, start jumps ahead by
 * the delay after starting, pause, resume and stop use BaseAnimation's play-time helpers, and
 * release leaves the view where it ended.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public class TranslateAnimation2 extends BaseAnimation implements EffectAnimation2 {
    private String property = "translationX";
    protected float startValue = 0f; // start value of translationX / translationY
    private int direction = 0;
    private float distance = 360f;

    public TranslateAnimation2() {}

    public TranslateAnimation2(int direction, float distance) {
        this.direction = direction;
        this.distance = distance;

        // directions 0 and 1 move horizontally, 2 and 3 vertically
        switch (this.direction) {
            case 0:
            case 1:
                property = "translationX";
                break;
            case 2:
            // Any other direction value keeps the default translationX.
            case 3:
                property = "translationY";
                break;
        }
    }

    @Override
    public void createAnimator() {
        // The end value is an absolute translation, so direction only chooses the axis and the
        // sign of distance chooses the way; direction 2 with distance -100 ends 100 pixels above
        // the layout position.
        animator = ObjectAnimator.ofFloat(target, property, new float[]{startValue, distance});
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

    @Override
    public void release() {}
}
