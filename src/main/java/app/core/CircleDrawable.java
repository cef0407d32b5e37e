/*
 * Oval drawable of a square size filled from a color resource id, transparent and 10 by 10 by
 * default; the color is resolved through OCSPlayerManager's context.
 */
package app.core;

import android.graphics.drawable.GradientDrawable;

public class CircleDrawable extends GradientDrawable {

    public CircleDrawable() {
        this(10);
    }

    public CircleDrawable(int size) {
        this(android.R.color.transparent, size);
    }

    public CircleDrawable(int colorRes, int size) {
        setColor(OCSPlayerManager.getInstance().getContext().getResources().getColor(colorRes));
        setShape(OVAL);
        setSize(size, size);
    }
}
