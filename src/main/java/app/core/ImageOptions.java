/*
 * Builds display option presets for image loading. The default preset caches in memory and on
 * disk, uses one drawable for loading, failure and empty states, RGB_565 bitmaps and a safe
 * no-scale mode. The avatar and large presets start from the default and swap only the three
 * placeholder drawables.
 */
package app.core;

import android.graphics.Bitmap;

import com.quavivik.imagerequest.HJImageLoaderScaleType;
import com.quavivik.imagerequest.R;

public class ImageOptions {
    public static ImageDisplayOptions defaultOptions() {
        ImageDisplayOptions options = (ImageDisplayOptionsBuilder.create());
        options.setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setLoadingImage(R.drawable.pic_default_dark_middle)
                .setFailureImage(R.drawable.pic_default_dark_middle)
                .setEmptyImage(R.drawable.pic_default_dark_middle)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setScaleType(HJImageLoaderScaleType.NONE_SAFE);
        return options;
    }

    public static ImageDisplayOptions avatarOptions() {
        ImageDisplayOptions options = defaultOptions();
        options.setLoadingImage(R.drawable.pic_avatar_default)
                .setFailureImage(R.drawable.pic_avatar_default)
                .setEmptyImage(R.drawable.pic_avatar_default);
        return options;
    }

    public static ImageDisplayOptions largeOptions() {
        ImageDisplayOptions options = defaultOptions();
        options.setLoadingImage(R.drawable.pic_default_large)
                .setFailureImage(R.drawable.pic_default_large)
                .setEmptyImage(R.drawable.pic_default_large);
        return options;
    }

    public static ImageDisplayOptions placeholderOptions(int placeholder) {
        // Starts from the builder instead of the default preset, so the bitmap config and scale
        // type stay as the builder sets them.
        ImageDisplayOptions options = ImageDisplayOptionsBuilder.create();
        options.setLoadingImage(placeholder)
                .setFailureImage(placeholder)
                .setEmptyImage(placeholder)
                .setCacheInMemory(true)
                .setCacheOnDisk(true);
        return options;
    }
}
