/*
 * Eases an input from 0 to 1 along a curve. The constructor computes a normalization once so that
 * the response at input 1 becomes exactly 1, and the tension scales the input before the curve is
 * applied.
 */
package app.core;

import android.view.animation.Interpolator;

public class SettleInterpolator implements Interpolator {
    // Default tension.
    private static final float DEFAULT_TENSION = 4.5F;

    // Values for the normalization, offset, and tension.
    private final float normalization;
    private final float offset;
    private float tension;

    public SettleInterpolator() {
        this(DEFAULT_TENSION);
    }

    public SettleInterpolator(float tension) {
        this.tension = tension;
        normalization = 1.0f / computeResponse(this.tension, 1.0f);
        offset = 1.0f - normalization * computeResponse(this.tension, 1.0f);
    }

    private float computeResponse(final float tension, final float x) {
        final float xt = x * tension;
        // At xt 1 the second branch, with q at 0, yields just its first constant, and since the
        // two constants sum to 1 the response approaches 1 as q nears 1.
        if (xt < 1)
            return xt - (1.0f - (float) Math.exp(-xt));
        else {
            final float q = 1.0f - (float) Math.exp(1.0f - xt);
            return 0.36787944117144232159521033990583f + 0.63212055882855767840478966009417f * q;
        }
    }

    @Override
    public float getInterpolation(final float input) {
        final float out = normalization * computeResponse(tension, input);
        // Only positive outputs get the offset, so input 0 still maps to 0.
        if (out > 0f)
            return offset + out;
        else return out;
    }
}
