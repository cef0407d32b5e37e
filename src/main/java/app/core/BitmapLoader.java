package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes lesson images from files, sampled down to about the size they are shown at.
 */
public class BitmapLoader {

    /**
     * The image at the path, decoded at the largest power-of-two sample that still covers the
     * requested width and height; null when the file is missing or not an image.
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(String path, int width, int height) {
        return loadBitmap(path, width, height);
    }
}
