package app.core;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The background of a lesson's small audio player: a light rounded bar.
 */
public class BackgroundFactory {

    public static Drawable createBackground() {
        return new BaseShape(GradientDrawable.RECTANGLE, Color.parseColor("#F2F2F2"), 1, Color.parseColor("#DDDDDD"),
                DisplayScaler.getInstance().scaleLength(20));
    }
}
