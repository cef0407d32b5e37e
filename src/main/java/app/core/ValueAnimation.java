/*
 * Interpolates a pair of floats linearly from start to end and hands each step to applyValues in a
 * subclass. With only end values, the start pair begins at zero and captureStartValue passes the
 * view and that array to applyStartValues. With explicit start values, captureStartValue does
 * nothing.
 */
package app.core;

import android.view.View;

public abstract class ValueAnimation implements ViewAnimation {

    private final float[] startValues = new float[2];
    private final float[] endValues = new float[2];
    private final float[] currentValues = new float[2];

    private boolean fixedStart;

    protected ValueAnimation(float endX, float endY) {
        endValues[0] = endX;
        endValues[1] = endY;

        fixedStart = true;
    }

    protected ValueAnimation(float startX, float startY, float endX, float endY) {
        // Delegating sets fixedStart to true, so it is reset to false after the start values are
        // stored.
        this(endX, endY);
        startValues[0] = startX;
        startValues[1] = startY;

        fixedStart = false;
    }

    @Override
    public void captureStartValue(View view) {
        if (fixedStart) {
            applyStartValues(view, startValues);
        }
    }

    @Override
    public void applyFraction(View view, float interpolatedTime) {
        // Linear per component: start 0, end 100 and interpolatedTime 0.25 give 25.
        currentValues[0] = startValues[0] + ((endValues[0] - startValues[0]) * interpolatedTime);
        currentValues[1] = startValues[1] + ((endValues[1] - startValues[1]) * interpolatedTime);
        applyValues(view, currentValues);
    }

    @Override
    public void applyEndValue(View view) {
        applyValues(view, endValues);
    }

    protected abstract void applyStartValues(View view, float[] startValues);

    protected abstract void applyValues(View view, float[] values);
}
