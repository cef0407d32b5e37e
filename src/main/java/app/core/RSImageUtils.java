package app.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Builds a blurred copy of a bitmap: the bitmap is first scaled by the given factor (a smaller
 * copy blurs faster and wider), then blurred with RenderScript through {@link BlurHelper}.
 * Returns null when the blur fails.
 */
public final class RSImageUtils {

    private RSImageUtils() {
    }

    public static Bitmap buildBlurImage(Context context, float radius, Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        Bitmap source = bitmap;
        if (scale > 0 && scale != 1f) {
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            source = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return BlurHelper.blurBitmap(context, radius, source);
    }
}
