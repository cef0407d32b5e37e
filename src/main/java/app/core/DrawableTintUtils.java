package app.core;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Tints a view's drawable in one colour.
 */
public class DrawableTintUtils {

    /**
     * Wraps a mutated copy, so other holders of the same drawable keep their colour.
     */
    public static Drawable tint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
