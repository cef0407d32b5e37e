package fr.castorflex.android.circularprogressbar;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The package-private members of this library that its arc delegates use, opened to the app's own
 * delegates (app.core.ValueAnimatorStrategy, app.core.RotatingArcStrategy), which live in another
 * package: the drawable's paint, bounds and redraw, and the animated fraction as Utils reckons it.
 */
public final class DelegateAccess {
    private DelegateAccess() {
    }

    public static Paint getCurrentPaint(CircularProgressDrawable drawable) {
        return drawable.getCurrentPaint();
    }

    public static RectF getDrawableBounds(CircularProgressDrawable drawable) {
        return drawable.getDrawableBounds();
    }

    public static void invalidate(CircularProgressDrawable drawable) {
        drawable.invalidate();
    }

    public static float getAnimatedFraction(ValueAnimator animator) {
        return Utils.getAnimatedFraction(animator);
    }
}
