package app.core;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Loads images into views through the request manager that the application registers with
 * setFactory. Without one, nothing is loaded and the view keeps what it shows.
 */
public final class ImageLoader2 {

    public static final ImageLoader2.Companion Companion = new ImageLoader2.Companion();

    private static ImageRequestManager imageRequestManager;

    // The call of the discover container pages (Kotlin), which reach the companion's getter as ImageLoader2's own.
    @Nullable
    public static ImageRequestManager getImageRequestManager() {
        return imageRequestManager;
    }

    public static final class Companion {

        private Companion() {
        }

        @Nullable
        public ImageRequestManager getImageRequestManager() {
            return imageRequestManager;
        }

        @Nullable
        public ImageRequestManager getInstance() {
            return imageRequestManager;
        }

        public void setFactory(ImageRequestManager factory) {
            imageRequestManager = factory;
        }

        public void displayImageWithOptions(ImageView view, @Nullable Object image, RequestOptions options) {
            RequestBuilder<Drawable> builder = requestBuilder(view, image, options);
            if (builder != null) {
                builder.into(view);
            }
        }

        public void displayImageWithOptionsAndCallbacks(ImageView view, @Nullable Object image, RequestOptions options,
                                                        final Function0<Unit> imageLoadSuccess, final Function0<Unit> imageLoadError) {
            RequestBuilder<Drawable> builder = requestBuilder(view, image, options);
            if (builder == null) {
                return;
            }
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageLoadError.invoke();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageLoadSuccess.invoke();
                    return false;
                }
            }).into(view);
        }

        @Nullable
        private RequestBuilder<Drawable> requestBuilder(ImageView view, @Nullable Object image, RequestOptions options) {
            if (imageRequestManager == null) {
                return null;
            }
            RequestManager requestManager = imageRequestManager.getRequestManager(view.getContext());
            if (requestManager == null) {
                return null;
            }
            return requestManager.load(image).apply(options);
        }
    }
}
