/*
 * Supplies an ease-out-back curve for float animation values. The animator's fraction is
 * multiplied by the stored value and then divided by it again, so any non-zero value passed to
 * setFraction gives the same curve.
 */
package app.core;

import android.animation.TypeEvaluator;

public class BackEaseEvaluator implements TypeEvaluator {

    float fraction;
    private final float overshoot = 1.70158f;

    public BackEaseEvaluator() {
        fraction = 0f;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return evaluateFraction(fraction, (Float) startValue, (Float) endValue);
    }

    public void setFraction(float fraction)
    {
        this.fraction = fraction;
    }

    public Float evaluateFraction(float fraction, Float startValue, Float endValue)
    {
        float v = easeOutBack(fraction * this.fraction, startValue, (endValue - startValue), this.fraction);
        return v;
    }

    public Float easeOutBack(float time, float b, float c, float d)
    {
        float s = overshoot;
        float t = time / d - 1f;
        // At fraction 0, t is -1 and the result is b; at fraction 1, t is 0 and the result is b +
        // c. The constant 2.70158 is overshoot + 1.
        return (t * t * (2.70158f * t + s) + 1f) * c + b;
    }

}
