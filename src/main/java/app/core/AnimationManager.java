/*
 * Collects the effect animations for one view and runs them in two groups. addAnimation sends
 * typewriter, underline, highlight and text wipe animations to the special list and every other
 * animation to the normal list. startAll plays all normal animators together in one shared
 * AnimatorSet and then seeks each one to its delay through bindAnimators, while each special
 * animation is started on its own. Pause, resume and stop call each animation's own methods rather
 * than the shared set.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * Holds the animations of one view. Normal animations are played together in an AnimatorSet, special
 * (text and wipe) animations are driven one by one.
 */
public class AnimationManager {
    private ArrayList<EffectAnimation2> normalAnimations = new ArrayList<>();
    private ArrayList<EffectAnimation2> specialAnimations = new ArrayList<>();
    /**
     * Created once and reused by startAll, so setDuration can be called on it before anything is
     * played.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Add an Animation into AnimationManager; typewriter, underline, highlight and text wipe animations go to
     * the special list.
     * @param anim
     */
    public void addAnimation (EffectAnimation2 anim){

        // The type check alone decides the group; any other EffectAnimation2 goes to the normal
        // list and is played through the AnimatorSet.
        if(anim instanceof TypewriterAnimation || anim instanceof UnderlineAnimation2 ||
                anim instanceof HighlightAnimation || anim instanceof TextWipeAnimation)
            specialAnimations.add(anim);
        else
            normalAnimations.add(anim);
    }

    /**
     * Returns the list itself, so adding to or removing from it changes what startAll, pauseAll,
     * resumeAll and stopAll act on.
     */
    public ArrayList<EffectAnimation2> getNormalAnimations() {
        return normalAnimations;
    }

    public ArrayList<EffectAnimation2> getSpecialAnimations() {
        return specialAnimations;
    }

    /**
     * An AnimatorSet duration is applied to every child it plays and overrides the durations given
     * at setup; special animations are not affected.
     */
    public void setDuration(long duration) {
        if(animatorSet != null) {
            animatorSet.setDuration(duration);
        }
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public boolean hasAnimations() {return  normalAnimations.size() > 0 || specialAnimations.size() > 0;}

    /**
     * To start all animations, these animations are directed by Animator.
     */
    public void startAll() {
        if(normalAnimations.size() > 0) {
            // The array keeps the order of normalAnimations, which lets bindAnimators pair each
            // child animator with its animation by index.
            Animator[] animators = new Animator[normalAnimations.size()];
            for (int i = 0; i < normalAnimations.size(); i++) {
                animators[i] = normalAnimations.get(i).getAnimator();
            }
            animatorSet.playTogether(animators);
            animatorSet.start();

            // Seeking happens after start so that each child begins partway through; a 1000 ms
            // FadeInAnimation with delay 200 therefore starts 20% of the way into its fade.
            bindAnimators(animatorSet);
        }
        if(specialAnimations.size() > 0) {
            for (EffectAnimation2 anim : specialAnimations) {
                anim.start();
            }
        }
    }

    public void bindAnimators(AnimatorSet attachSet) {
        ArrayList<Animator> animators = attachSet.getChildAnimations();
        for (int i = 0; i < animators.size(); i++) {
            // Relies on getChildAnimations returning the children in the order they were passed to
            // playTogether.
            EffectAnimation2 anim = normalAnimations.get(i);
            Animator propAnim = animators.get(i);
            if(propAnim instanceof ObjectAnimator)
                ((ObjectAnimator) propAnim).setCurrentPlayTime(anim.getDelay());
            else if(propAnim instanceof AnimatorSet) {
                // An AnimatorSet child, such as the one ScaleAnimation2 returns, is not seeked
                // here; the animation seeks its own child animators in onPrepare instead.
                anim.onPrepare();
            }
        }
    }

    /**
     * To pause all Animations.
     */
    public void pauseAll () {
        // Each animation pauses its own animators, so the shared AnimatorSet itself is never
        // paused.
        for (EffectAnimation2 anim : normalAnimations) {
            anim.pause();
        }

        for (EffectAnimation2 anim : specialAnimations) {
            anim.pause();
        }
    }

    /**
     * To resume all Animations.
     */
    public void resumeAll() {
        for (EffectAnimation2 anim : normalAnimations) {
            anim.resume();
        }

        for (EffectAnimation2 anim : specialAnimations) {
            anim.resume();
        }
    }

    /**
     * To stop all Animations.
     */
    public void stopAll() {
        for (EffectAnimation2 anim : normalAnimations) {
            anim.stop();
        }

        for (EffectAnimation2 anim : specialAnimations) {
            anim.stop();
        }
    }

}
