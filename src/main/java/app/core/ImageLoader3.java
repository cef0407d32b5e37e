/*
 * Declares image loading operations for Android. They show a URI in an ImageView, load one
 * asynchronously with a listener, or load a Bitmap synchronously. Loading can be paused and
 * resumed per Context, the disk cache or all caches can be cleared, and a directory can be
 * returned. The nested ImageLoaderDefaults class holds static helpers for loadImage and
 * displayImage. Each reads a bit mask that marks omitted optional arguments, puts defaults in
 * their place, and then calls the interface method with every argument filled in.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public interface ImageLoader3 {

    void displayImage(@Nullable String uri, @Nullable ImageView imageView, @Nullable ImageDisplayOptions option, @Nullable ImageLoaderListener loaderListener);

    void loadImage(@NotNull Context context, @Nullable String uri, @Nullable ImageDisplayOptions option, @NotNull ImageLoaderListener loaderListener);

    void pauseLoader(@NotNull Context context);

    void resumeLoader(@NotNull Context context);

    void removeDiskCache(@NotNull Context context);

    void removeAllCache(@NotNull Context context);

    @Nullable
    File getDirectory(@NotNull Context context);

    @Nullable
    Bitmap loadImageSync(@NotNull Context context, @Nullable String uri);

    final class ImageLoaderDefaults {

        /**
         * In the mask, bit 1 is context, 2 is uri and 4 is option. Only option has a default here,
         * so mask 4 swaps in ImageDisplayOptions.Companion.getDefault().
         */
        public final static void loadImage(ImageLoader3 $this, Context context, String uri, ImageDisplayOptions option, ImageLoaderListener loaderListener, int mask, Object marker) {
            // A non-null marker is refused with UnsupportedOperationException, so the interface
            // method is not called.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadImage");
            }
            if ((mask & 4) != 0) {
                option = ImageDisplayOptions.Companion.getDefault();
            }
            $this.loadImage(context, uri, option, loaderListener);
        }

        /**
         * The mask bits follow parameter order: 1 is uri, 2 is imageView, 4 is option and 8 is
         * loaderListener.
         */
        public final static void displayImage(ImageLoader3 $this, String uri, ImageView imageView, ImageDisplayOptions option, ImageLoaderListener loaderListener, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayImage");
            }
            if ((mask & 4) != 0) {
                option = ImageDisplayOptions.Companion.getDefault();
            }
            // With mask 12 both branches apply: option becomes the default options and the
            // listener becomes null. With mask 8 only the listener is cleared and the given option
            // is kept.
            if ((mask & 8) != 0) {
                loaderListener = null;
            }
            $this.displayImage(uri, imageView, option, loaderListener);
        }

    }
}
