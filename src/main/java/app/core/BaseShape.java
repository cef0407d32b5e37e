package app.core;

import android.graphics.drawable.GradientDrawable;

/**
 * A plain shape drawable: a GradientDrawable shape (RECTANGLE, OVAL, ...) filled with one colour,
 * with an optional stroke and corner radius.
 */
public class BaseShape extends GradientDrawable {

    public BaseShape(int shape, int fillColor, int strokeWidth, int strokeColor, float cornerRadius) {
        setShape(shape);
        setColor(fillColor);
        if (strokeWidth > 0) {
            setStroke(strokeWidth, strokeColor);
        }
        setCornerRadius(cornerRadius);
    }
}
