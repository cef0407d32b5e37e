/*
 * Static factories that build configured view animations for the menu, plus one helper that plays
 * them on a RadioGroup. Each factory sets the given duration and returns the Animation without
 * starting it. animateRadioGroup uses the translate factory to slide every child in with a start
 * time staggered by its index.
 */
package app.core;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioGroup;

/**
 * 菜单动画
 */

public class MenuAnimations {
    public static Animation rotateAnimation(float from, float to, long duration) {
        // The pivot is 0.5 relative to the view itself on both axes, so the view turns about its
        // own center.
        RotateAnimation rotateAnimation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(duration);
        // With fill-after set, the view keeps its final rotation when the animation ends instead
        // of snapping back; the alpha and translate factories do the same.
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    public static Animation alphaAnimation(float from, float to, long duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    public static Animation scaleAnimation(float scale, long duration) {
        // Scales from full size to the given factor around the view center. Fill-after is not set
        // here, so the view returns to its normal size when the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, scale, 1.0F, scale, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(duration);
        return scaleAnimation;
    }

    public static Animation translateAnimation(float x1, float x2, float y1, float y2, long duration) {
        TranslateAnimation translateAnimation = new TranslateAnimation(x1, x2, y1, y2);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    public static void animateRadioGroup(RadioGroup radioGroup, long duration) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            // Each child moves from 55 pixels above its place down to it, with no horizontal
            // movement.
            Animation anim = translateAnimation(0,0,-55, 0, duration);
            // 只有一个子View时不做错开，避免除以0
            anim.setStartOffset(radioGroup.getChildCount() > 1 ? i * duration / (radioGroup.getChildCount() - 1) : 0);
            child.startAnimation(anim);
        }
    }
}
