/*
 * Animates one float property of a view in a straight line between a start value and an end value.
 * Subclasses supply how the property is read and written.
 */
package app.core;

import android.view.View;

public abstract class FloatViewAnimation implements ViewAnimation {
    private boolean captureOnStart;
    private float startValue;
    private float endValue;

    protected FloatViewAnimation(float endValue) {
        this.endValue = endValue;
        this.captureOnStart = true;
    }

    protected FloatViewAnimation(float startValue, float endValue) {
        this(endValue);
        this.startValue = startValue;
        this.captureOnStart = false;
    }

    protected abstract float readValue(View view);

    protected abstract void writeValue(View view, float value);

    @Override
    public final void captureStartValue(View view) {
        // With the one-argument constructor the start value is read from the view here; until this
        // call it is 0.
        if (this.captureOnStart) {
            this.startValue = readValue(view);
        }
    }

    @Override
    public final void applyFraction(View view, float fraction) {
        // For start 10, end 30 and fraction 0.25, this writes 10 + 20 × 0.25 = 15.
        writeValue(view, this.startValue + ((this.endValue - this.startValue) * fraction));
    }

    @Override
    public void applyEndValue(View target) {
        writeValue(target, this.endValue);
    }
}
