package app.core;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Evaluator interpolating between two Rect values.
 */
public class RectEvaluator implements TypeEvaluator {

    /**
     * When null, a new Rect is returned on every evaluate call. When non-null,
     * reusableRect is a mutable Rect that is modified and returned on every evaluate.
     */
    private Rect reusableRect;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // The casts throw ClassCastException unless both values are Rects.
        return evaluateRect(fraction,(Rect) startValue,(Rect) endValue);
    }

    /**
     * Constructs a RectEvaluator that returns a new Rect on every evaluate call.
     */
    public RectEvaluator() {}

    /**
     * Constructs a RectEvaluator that modifies and returns <code>reuseRect</code>
     * in {@link #evaluateRect(float, Rect, Rect)} calls.
     * The value returned from
     * {@link #evaluateRect(float, Rect, Rect)} should not be cached because it will change
     * over time as the object is reused on each call.
     *
     * This constructor can be used to avoid allocating a new Rect for every
     * call to evaluate(), generating the Rect.
     *
     * @param reuseRect A Rect to be modified and returned by evaluate.
     */
    public RectEvaluator(Rect reuseRect) {
        // The given Rect is stored as is, so the caller's object changes on every evaluate.
        reusableRect = reuseRect;
    }

    /**
     * This function returns the calculated in-between value for a animation with Rect values,
     * depending on the passed in fraction.
     *
     * @param fraction The fraction from the starting to the ending values
     * @param startRect The start Rect; should not be null
     * @param endRect The end Rect; should not be null
     * @return A Rect object based on the startRect and endRect values plugged into the given fraction.
     */
    public Rect evaluateRect(float fraction, Rect startRect, Rect endRect) {
        // Each edge moves linearly, and the int cast truncates toward zero. For example, left
        // going from 0 to 10 at fraction 0.55 gives 5.
        int left = startRect.left + (int) ((endRect.left - startRect.left) * fraction);
        int top = startRect.top + (int) ((endRect.top - startRect.top) * fraction);
        int right = startRect.right + (int) ((endRect.right - startRect.right) * fraction);
        int bottom = startRect.bottom + (int) ((endRect.bottom - startRect.bottom) * fraction);
        // Without a reusable Rect each frame allocates one. With it, every returned value is the
        // same object, so earlier results are overwritten.
        if (reusableRect == null) {
            return new Rect(left, top, right, bottom);
        } else {
            reusableRect.set(left, top, right, bottom);
            return reusableRect;
        }
    }
}
