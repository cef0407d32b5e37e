/*
 * Animator listener that records whether the current run started and was not cancelled. Subclasses
 * call isActive in onAnimationFinished to tell a natural end from a cancel.
 */
package app.core;

import android.animation.Animator;
import android.support.annotation.CallSuper;

abstract class CancellableAnimatorListener implements Animator.AnimatorListener {
    private boolean started = false;
    private boolean cancelled = false;

    @Override
    @CallSuper
    public void onAnimationStart(Animator animation) {
        cancelled = false;
        started = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel too, so this hook runs in both
        // cases. The started flag is reset only after the hook returns.
        onAnimationFinished(animation);
        started = false;
    }

    protected void onAnimationFinished(Animator animator) {

    }

    @Override
    @CallSuper
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public boolean isActive() {
        return started && !cancelled;
    }


}
