/*
 * Thumb shape for a progress bar, remembered at a fixed square size so buildLayerDrawable can wrap
 * it in a ring.
 */
package app.core;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * 为进度条锚点的shape 图形
 */
public class ColorThumbDrawable extends BaseShape {
    private int size;

    public ColorThumbDrawable(int color, int size) {
        super(1, color, 0, 0, 0f);
        this.size = size;
        setSize(size, size);
    }

    public LayerDrawable buildLayerDrawable(int outerColor) {
        int outer = Color.parseColor("#FFFFFF");
        int inner = outerColor;
        //外边最大的背景色
        int[] outerColors = {outer, inner};
        // The outer oval is a diagonal gradient from white at the top-left to the given color at
        // the bottom-right, sized like the thumb.
        Drawable outerDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, outerColors);

        ((GradientDrawable) outerDrawable).setShape(GradientDrawable.OVAL);
        ((GradientDrawable) outerDrawable).setSize(size, size);

        Drawable[] layers = new Drawable[]{
                outerDrawable,
                this,
        };
        LayerDrawable rippleDrawable = new LayerDrawable(layers);
        rippleDrawable.setLayerInset(0, 0, 0, 0, 0);
        // Insetting this shape by 2 px on every side leaves a 2 px gradient ring; for a 14 px
        // thumb the inner shape spans 10 px.
        rippleDrawable.setLayerInset(1, 2, 2, 2, 2);
        return rippleDrawable;
    }
}
