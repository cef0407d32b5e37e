/*
 * Fixed settings for the arc animation: interpolators, speed factors, sweep limits, colors and
 * stroke width. ValueAnimatorStrategy divides its base durations by the two speed factors, so a
 * speed of 2 halves each duration.
 */
package app.core;

import android.view.animation.Interpolator;

public class AnimatorConfig {
    /**
     * Must hold at least one color, because ValueAnimatorStrategy reads the first entry on
     * construction. The array is stored by reference, not copied.
     */
    public final int[] colors;
    public final float sweepSpeed;
    public final int strokeWidth;
    final Interpolator rotateInterpolator;
    final Interpolator growInterpolator;
    final float transitionSpeed;
    final float rotationSpeed;
    final int minSweep;
    final int maxSweep;


    public AnimatorConfig(Interpolator rotateInterpolator, Interpolator growInterpolator, float sweepSpeed, int[] colors, float transitionSpeed, float rotationSpeed, int minSweep, int maxSweep, int strokeWidth) {
        this.rotateInterpolator = rotateInterpolator;
        this.growInterpolator = growInterpolator;
        this.sweepSpeed = sweepSpeed;
        this.colors = colors;
        this.transitionSpeed = transitionSpeed;
        this.rotationSpeed = rotationSpeed;
        this.minSweep = minSweep;
        this.maxSweep = maxSweep;
        this.strokeWidth = strokeWidth;
    }
}
