/*
 * Pulses the target's scaleX and scaleY together from 1 up to the scale factor and back to 1 over
 * the duration. Two ObjectAnimators play together in a linear AnimatorSet. createAnimator must run
 * before start, onPrepare, or pausing and resuming. The delay field is a start offset that start
 * and onPrepare seek to.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import android.view.animation.LinearInterpolator;

/**
 * 文字动画 - 缩放
 *
 */
public class ScaleAnimation3 extends BaseAnimation implements EffectAnimation2 {

    /**
     * Peak factor. With 3.0 and a 900 ms duration, the keyframes 1, 3, 1 give scale 2.0 at 225 ms
     * and the peak at 450 ms.
     */
    private float scale = 3.0f;
    private ObjectAnimator scaleXAnimator = null;
    private ObjectAnimator scaleYAnimator = null;
    private AnimatorSet animatorSet = new AnimatorSet();

    public ScaleAnimation3() {
    }

    public ScaleAnimation3(float scaleRatio) {
        this();
        scale = scaleRatio;
    }

    @Override
    public void createAnimator() {
        animatorSet = new AnimatorSet();
        scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", new float[]{1.0f, scale, 1.0f});
        scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.0f, scale, 1.0f});
        scaleXAnimator.setDuration(duration);
        scaleYAnimator.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        attachListener();
    }

    @Override
    public void start() {
        animatorSet.start();
        // Seeks after starting, so playback begins at the delay; for example, delay 300 of 900 ms
        // starts at scale 1 + 2 × 300/450 ≈ 2.33.
        scaleXAnimator.setCurrentPlayTime(delay);
        scaleYAnimator.setCurrentPlayTime(delay);
    }

    @Override
    public Animator getAnimator() {
        return animatorSet;
    }

    @Override
    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    @Override
    public void onPrepare() {
        // Applies the scale at the delay offset to the view without starting playback.
        scaleXAnimator.setCurrentPlayTime(delay);
        scaleYAnimator.setCurrentPlayTime(delay);
    }

    @Override
    public void attachListener() {
        // When both a listener and a callback are set, only the listener is added; the callback
        // path forwards only start and end.
        if(animatorSet != null &&  listener != null){
            animatorSet.addListener(listener);
        }else if(callback!= null){
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    callback.onStart(ScaleAnimation3.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onEnd(ScaleAnimation3.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    public void pause3() {
        if(scaleXAnimator != null && scaleXAnimator.isRunning()){
            // Only the X play time is kept; both animators have the same duration, so it serves
            // for Y too.
            pausePosition = scaleXAnimator.getCurrentPlayTime();
            scaleXAnimator.cancel();
            scaleYAnimator.cancel();
        }
    }

    @Override
    public void resume3() {
        // The check only requires X to be idle; both animators then restart at the stored pause
        // time.
        if(scaleXAnimator != null && !scaleXAnimator.isRunning()){
            scaleXAnimator.start();
            scaleYAnimator.start();
            scaleXAnimator.setCurrentPlayTime(pausePosition);
            scaleYAnimator.setCurrentPlayTime(pausePosition);
        }
    }

    @Override
    public void stop3() {
        // Cancels without seeking back, so the view keeps the scale it had reached.
        if(scaleXAnimator != null && scaleXAnimator.isRunning()){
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

    @Override
    public void release() {

    }
}
