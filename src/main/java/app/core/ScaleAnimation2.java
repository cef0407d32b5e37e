/*
 * Scales the target from 1 to scaleFactor on both axes with two ObjectAnimators grouped in one
 * AnimatorSet. getAnimator returns the set, so AnimationManager plays it inside its own set and
 * then calls onPrepare, which seeks both children to the delay. Pause, resume and stop act on the
 * two child animators directly and use the scaleX play time for both, because the base versions
 * work on the inherited animator field, which stays null here. release snaps the view back to full
 * size with a zero-length set.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class ScaleAnimation2 extends BaseAnimation implements EffectAnimation2 {
    private ObjectAnimator scaleXAnimator = null;
    private ObjectAnimator scaleYAnimator = null;
    /**
     * With the no-argument constructor the factor stays 0, so the view shrinks until it can no
     * longer be seen.
     */
    private float scaleFactor = 0f;

    /**
     * Created with the object so attachListener, which createAnimator calls, always has a set to
     * add listeners to.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    public ScaleAnimation2 () {}

    public ScaleAnimation2 (float scaleFactor) {
        this();
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void createAnimator() {
        scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", new float[]{1f, scaleFactor});
        scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", new float[]{1f, scaleFactor});
        scaleXAnimator.setDuration(duration);
        scaleYAnimator.setDuration(duration);
        // AnimatorSet.setInterpolator applies to each child, so both axes scale linearly.
        animatorSet.setInterpolator(new LinearInterpolator());
        // Both axes start at the same moment and share a duration, so they stay in step.
        animatorSet.play(scaleYAnimator).with(scaleXAnimator);
        attachListener();
    }

    @Override
    public void start() {
        animatorSet.start();
        // Both children are seeked after the set starts; with a factor of 2, a duration of 1000
        // and a delay of 500, the view begins at scale 1.5.
        scaleXAnimator.setCurrentPlayTime(delay);
        scaleYAnimator.setCurrentPlayTime(delay);
    }

    @Override
    public Animator getAnimator() {
        return animatorSet;
    }

    /**
     * The base version checks the animator field, which is never set here, so the set is checked
     * instead.
     */
    @Override
    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    /**
     * Called by AnimationManager.bindAnimators when this set runs inside the manager's set, and
     * applies the same delay seek that start does.
     */
    @Override
    public void onPrepare () {
        scaleXAnimator.setCurrentPlayTime(delay);
        scaleYAnimator.setCurrentPlayTime(delay);
    }

    @Override
    public void attachListener() {
        // Listeners go on the set, since the inherited animator field is null; a listener takes
        // priority over a callback.
        if(animatorSet != null && listener != null){
            animatorSet.addListener(listener);
        }
        else if(callback != null) {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    callback.onStart(ScaleAnimation2.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onEnd(ScaleAnimation2.this);
                }

                // Cancellation is not passed on to the callback, so the callback only hears about
                // start and end.
                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        }
    }

    @Override
    public void pause3() {
        if(scaleXAnimator != null && scaleXAnimator.isRunning()) {
            // the two child animators are paused directly instead of the set
            pausePosition = scaleXAnimator.getCurrentPlayTime();
            scaleXAnimator.cancel();
            scaleYAnimator.cancel();
        }
    }

    @Override
    public void resume3() {
        if(scaleXAnimator != null && !scaleXAnimator.isRunning()) {
            scaleXAnimator.start();
            scaleYAnimator.start();
            // Each child is restarted on its own, outside the set, and then seeked back; a pause
            // at 400 ms of 1000 resumes both axes at 400 ms.
            scaleXAnimator.setCurrentPlayTime(pausePosition);
            scaleYAnimator.setCurrentPlayTime(pausePosition);
        }
    }

    @Override
    public void stop3() {
        if(scaleXAnimator != null && scaleXAnimator.isRunning()) {
            scaleXAnimator.cancel();
            scaleYAnimator.cancel();
        }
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
     * Immediately restores the view to its full size.
     */
    @Override
    public void release() {
        AnimatorSet releaseAnimatorSet = new AnimatorSet();
        // A zero-length run from 0 to 1 ends at full size right away; the new animators also
        // replace the fields that pause, resume and stop use afterwards.
        scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", new float[]{0f, 1f});
        scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", new float[]{0f, 1f});
        scaleXAnimator.setDuration(0);
        scaleYAnimator.setDuration(0);
        releaseAnimatorSet.setInterpolator(new DecelerateInterpolator());
        releaseAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        releaseAnimatorSet.start();
    }
}
