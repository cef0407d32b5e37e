package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import android.view.View;

/**
 * Shared state for the property animations. The setup methods store target, mode and duration
 * before calling createAnimator, which reads them.
 */
public abstract class BaseAnimation {
    protected ObjectAnimator animator = null;
    protected View target;
    protected long duration = 1000;
    /**
     * Both stay -1 until setup or a subclass assigns them.
     */
    protected int mode = -1;
    protected int effectType = -1;
    protected long delay = 0;
    protected Animator.AnimatorListener listener;
    protected AnimationCallback callback;
    protected boolean paused = false;
    protected long pausePosition = 0;

    /**
     * Set up an empty BaseAnimation class with necessary parameter.
     * @param target target view of the animation.
     * @param duration duration of the animation.
     * @param mode mode of the animation.
     */
    public void setup(View target, long duration, int mode) {
        this.target = target;
        this.mode = mode;
        this.duration = duration;
        // This must come last, since createAnimator builds the animator from the fields set above.
        createAnimator();
    }

    /**
     * Set up an empty BaseAnimation class with necessary parameter, plus a AnimationListener object.
     * @param target target view of the animation.
     * @param duration duration of the animation.
     * @param mode mode of the animation.
     * @param listener custom AnimationListener object.
     */
    public void setupWithListener(View target, long duration, int mode, Animator.AnimatorListener listener) {
        this.target = target;
        this.mode = mode;
        this.duration = duration;
        this.listener = listener;
        createAnimator();
    }

    /**
     * Set up an empty BaseAnimation class with necessary parameter, plus a AnimationCallback object, which is
     * called back when the animation starts, ends or is canceled.
     * @param target target view of the animation.
     * @param duration duration of the animation.
     * @param mode mode of the animation.
     * @param callback custom AnimationCallback object
     */
    public void setupWithCallback(View target, long duration, int mode, AnimationCallback callback) {
        this.target = target;
        this.mode = mode;
        this.duration = duration;
        this.callback = callback;
        createAnimator();
    }

    /**
     * Attach an AnimationCallback object to this Animation.
     * @param callback the AnimationCallback object passed in as parameter.
     */
    public void attachCallback(AnimationCallback callback) {
        // This adds a listener on every call. If a listener was already supplied, attachListener
        // uses that listener and ignores this callback.
        this.callback = callback;
        attachListener();
    }

    /**
     * Return the ObjectAnimator created for this Animation.
     * @return the created ObjectAnimator object.
     */
    public Animator getAnimator(){
        return animator;
    }

    /**
     * Set the delay of the ObjectAnimator of this Animation.
     * @param delay delay value.
     */
    public void setDelay(long delay){
        this.delay = delay;
    }

    /**
     * Return the delay value.
     * @return delay value.
     */
    public long getDelay() {
        return delay;
    }

    /**
     * Hook for subclasses, called when the animation is run inside an AnimatorSet. Empty method in BaseAnimation.
     */
    public void onPrepare() {
    }

    /**
     * Pauses the animator, remembering its current play time.
     */
    public void pause3() {
        // The animator is cancelled rather than paused, and resume3 restarts it and seeks back to
        // the saved time. Nothing happens unless it is running, so a second pause keeps the first
        // position.
        if(animator != null && animator.isRunning()) {
            paused = true;
            pausePosition = animator.getCurrentPlayTime();
            animator.cancel();
        }
    }

    /**
     * Restarts the animator from the remembered play time.
     */
    public void resume3() {
        // This only checks that the animator is not running. Without an earlier pause it restarts
        // from the last saved position, which is 0 at first.
        if(animator != null && !animator.isRunning()) {
            paused = false;
            animator.start();
            animator.setCurrentPlayTime(pausePosition);
        }
    }

    /**
     * Stops the animator if it is running.
     */
    public void stop3() {
        if(animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * A flag method to see if the Animation has been paused.
     * @return paused flag.
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * A flag method to see whether the Animation is running or not.
     * @return animation running flag.
     */
    public boolean isRunning() {
        // With no animator built yet, this reports false.
        if(animator != null)
            return animator.isRunning();
        return false;
    }

    public int getEffectType() {
        return effectType;
    }

    public int getMode(){return mode;}

    /**
     * Play time of the animator in milliseconds, 0 before it is built.
     */
    public int getCurrentPosition() {
        return animator != null ? (int) animator.getCurrentPlayTime() : 0;
    }

    public View getTarget() {return target;}

    /**
     * Create a ObjectAnimator based on the requirements. Abstract method for BaseAnimation, must be
     * implemented by sub - class.
     */
    public abstract void createAnimator();

    /**
     * Attach Animation listeners.
     */
    public void attachListener(){
        // A listener takes precedence, and the callback is wrapped only when no listener is set.
        // Every call adds one more listener to the animator.
        if(animator != null && listener != null){
            animator.addListener(listener);
        }
        else if(animator != null && callback != null) {
            // This adapter forwards start, end and cancel to the callback, passing this animation
            // and not the animator. Repeats are not forwarded.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    callback.onStart(BaseAnimation.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onEnd(BaseAnimation.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    callback.onCancel(BaseAnimation.this);
                }
            });
        }
    }
}
