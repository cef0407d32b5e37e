package app.core;

import android.support.v7.graphics.Palette;

/**
 * The colours of a loaded image, for views that tint their parts after their cover.
 */
public final class PaletteHelper {

    private PaletteHelper() {
    }

    public interface PaletteCallback {
        void onGenerated(Palette palette);
    }
}
