package app.core;

import android.view.View;

/**
 * Moves a view by setting its translation.
 */
public class ViewTransformHelper {

    public static void setTranslationX(View view, float x) {
        view.setTranslationX(x);
    }

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }
}
