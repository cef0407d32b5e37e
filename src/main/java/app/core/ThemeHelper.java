package app.core;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The look of the lesson's answer fields: a white field with a grey frame.
 */
public class ThemeHelper {

    public static Drawable getEditBackground() {
        return new BaseShape(GradientDrawable.RECTANGLE, Color.WHITE, 2, Color.parseColor("#CCCCCC"), 4f);
    }
}
