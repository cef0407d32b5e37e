/*
 * Compresses an image at a path to a target size, returning its info.
 */
package app.core;

import android.content.Context;

public interface ImageCompressor3 {
    ImageInfo compress(Context context, String path, boolean strategy, int width, int height);
}
