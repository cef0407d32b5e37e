/*
 * Reveals the target by animating its clipBounds with a RectEvaluator, from a start rectangle
 * chosen by direction to the view's local visible rectangle, over the duration. createAnimator
 * measures that rectangle when it runs, so the view's visible area at that moment fixes both ends.
 * start then seeks to the delay offset.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import android.graphics.Rect;
import android.util.Log;

/**
 * 文字效果 - 擦除方向
 *
 */
public class WipeAnimation extends BaseAnimation implements EffectAnimation2 {

    private int direction;
    private ObjectAnimator clipAnimator;

    public WipeAnimation() {
        direction = EffectDirection.DIRECTION_RIGHT;
    }

    public WipeAnimation(int direction) {
        this.direction = direction;
    }

    @Override
    public void createAnimator() {
        Rect rect = new Rect();
        target.getLocalVisibleRect(rect);
        Rect fr = new Rect(rect);
        Rect tr = new Rect(rect);
        // With a visible rect of 0,0,200,50, RIGHT starts from the zero-width edge 200,0,200,50,
        // LEFT from -200,-50,0,50, TOP from the zero-height edge 0,50,200,50 and BOTTOM from
        // -200,-50,200,0.
        switch (direction) {
            case EffectDirection.DIRECTION_RIGHT:
                //位于目标右边外端
                fr.left = rect.width();
                fr.top = 0;
                fr.right = rect.width();
                fr.bottom = rect.height();
                break;
            case EffectDirection.DIRECTION_LEFT:
                //位于目标左边外端
                fr.left = -rect.width();
                fr.top = -rect.height();
                fr.right = 0;
                fr.bottom = rect.height();
                break;
            case EffectDirection.DIRECTION_TOP:
                //位于目标下面外端
                fr.left = 0;
                fr.top = rect.height();
                fr.right = rect.width();
                fr.bottom = rect.height();
                break;
            case EffectDirection.DIRECTION_BOTTOM:
                //位于目标上面外端
                fr.left = -rect.width();
                fr.top = -rect.height();
                fr.right = rect.width();
                fr.bottom = 0;
                break;
        }

        // Directions outside 0 to 3, such as DIRECTION_CENTER, leave fr a copy of rect, so both
        // ends are equal and the clip does not change.
        clipAnimator = ObjectAnimator.ofObject(target, "clipBounds", new RectEvaluator(), new Object[]{fr, tr});
        clipAnimator.setDuration(duration);
        attachListener();
    }

    @Override
    public void start() {
        Log.d("jdoe", "executeAnimation WipeAnimation:");
        clipAnimator.start();
        clipAnimator.setCurrentPlayTime(delay);
    }

    @Override
    public Animator getAnimator() {
        return clipAnimator;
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

    @Override
    public int getEffectType() {
        // Returns the wipe direction, not an EffectType code.
        return direction;
    }
}
