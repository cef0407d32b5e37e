package com.quavivik.browser.util;

import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * Tints the action bar's icons with the colour of the action bar options.
 */
public class HJImageUtil {
    public static void setImageColor(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
