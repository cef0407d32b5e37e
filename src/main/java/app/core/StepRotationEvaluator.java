/*
 * Snaps an animation fraction up to the next eighth and returns that step times 45 degrees,
 * ignoring start and end values: 0.1 gives 45, 0.3 gives 135, anything above 0.875 gives 360.
 */
package app.core;

import android.animation.TypeEvaluator;

/**
 * Rounds the fraction up to the next eighth and returns that step times 45 degrees.
 */
public class StepRotationEvaluator implements TypeEvaluator{
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Serves as the divisor 8 until a branch replaces it.
        float step = 8f;
        if (fraction <= 1f / step) {
            step = 1f;
        } else if (fraction <= 2f / step) {
            step = 2f;
        } else if (fraction <= 3f / step) {
            step = 3f;
        } else if (fraction <= 4f / step) {
            step = 4f;
        } else if (fraction <= 5f / step) {
            step = 5f;
        } else if (fraction <= 6f / step) {
            step = 6f;
        } else if (fraction <= 7f / step) {
            step = 7f;
        }
        return step * 45f;
    }
}
