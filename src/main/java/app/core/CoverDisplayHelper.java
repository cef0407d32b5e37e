package app.core;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.quavivik.ralnotor.discover.R;

import kotlin.Unit;

/**
 * A list cover loaded with the cover placeholder, whose colours are handed on once the image is shown.
 */
public final class CoverDisplayHelper {

    private CoverDisplayHelper() {
    }

    public static void displayListCoverWithPalette(ImageView view, String url, PaletteHelper.PaletteCallback callback) {
        ImageViewExtKt2.displayNormalImage(view, url, R.drawable.discover_program_cover_placeholder,
                R.drawable.discover_program_cover_placeholder, () -> {
                    Drawable shown = view.getDrawable();
                    if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null) {
                        Palette.from(((BitmapDrawable) shown).getBitmap()).generate(callback::onGenerated);
                    }
                    return Unit.INSTANCE;
                }, () -> Unit.INSTANCE);
    }
}
