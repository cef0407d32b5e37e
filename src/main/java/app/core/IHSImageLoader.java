/*
 * Declares an image-loading contract: showing an image in an ImageView asynchronously, loading one
 * and reporting through a listener, a blocking load that may return null, pausing and resuming,
 * and clearing caches. The nested ImageLoaderDefaults fills in arguments the caller left out. Each
 * static helper reads a bit mask, swaps in a new DefaultImageUriConvert or the default display
 * options for the flagged parameters, and forwards all arguments to the given implementation.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavivik.hsinterface.imageloader.IHSImageUriConvert;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IHSImageLoader {

    void displayImage(@Nullable String imgUri,
                      @Nullable ImageView imageView,
                      @Nullable IHSImageUriConvert uriConvert,
                      @Nullable ImageDisplayOptions options,
                      @Nullable ImageLoaderListener loaderListener);

    void loadImage(@NotNull Context context,
                   @Nullable String imgUri,
                   @NotNull ImageLoaderListener loaderListener,
                   @Nullable IHSImageUriConvert uriConvert,
                   @Nullable ImageDisplayOptions options);

    @Nullable
    Bitmap loadImageSync(@NotNull Context context,
                         @Nullable String imgUri);

    void resumeLoader(@NotNull Context context);

    void pauseLoader(@NotNull Context context);

    void removeAllCache(@NotNull Context context);

    void removeDiskCache(@NotNull Context context);

    final class ImageLoaderDefaults {

        /**
         * Bit 4 of mask flags a missing converter and bit 8 flags missing options. Other bits are
         * ignored, so uri, imageView and listener pass through as given. For example, mask 12
         * replaces both and mask 4 replaces only the converter. A non-null handler always throws
         * instead of forwarding.
         */
        public static void displayImage(IHSImageLoader impl, String uri, ImageView imageView, IHSImageUriConvert convert, ImageDisplayOptions option, ImageLoaderListener loaderListener, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: displayImage");
            } else {
                if ((mask & 4) != 0) {
                    convert = new DefaultImageUriConvert();
                }
                if ((mask & 8) != 0) {
                    option = ImageDisplayOptions.Companion.defaultOptions();
                }
                impl.displayImage(uri, imageView, convert, option, loaderListener);
            }
        }

        /**
         * Same scheme as displayImage, but the bits shift because context comes first: bit 8 flags
         * the converter and bit 16 flags the options, so mask 24 replaces both.
         */
        public static void loadImage(IHSImageLoader impl, Context context, String uri, ImageLoaderListener loaderListener, IHSImageUriConvert convert, ImageDisplayOptions option, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadImage");
            } else {
                if ((mask & 8) != 0) {
                    convert = new DefaultImageUriConvert();
                }
                if ((mask & 16) != 0) {
                    option = ImageDisplayOptions.Companion.defaultOptions();
                }
                impl.loadImage(context, uri, loaderListener, convert, option);
            }
        }
    }
}
