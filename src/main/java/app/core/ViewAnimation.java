package app.core;

import android.view.View;

/**
 * One property change of a view, run frame by frame: the start value is taken from the view when
 * the animation begins, each frame applies the fraction reached, and the end applies the end value.
 */
public interface ViewAnimation {
    void captureStartValue(View view);

    void applyFraction(View view, float fraction);

    void applyEndValue(View view);
}
