/*
 * Loads remote images into an ImageView, with a preset of request options for each screen use.
 * Most display methods build a RequestOptions from one placeholder resource and the shared disk
 * cache strategy, resolve the url through ImageUrlUtils and hand off to loadImage. loadImage
 * fetches the request manager from ImageLoader.Companion and builds the request step by step.
 * displayListAvatar delegates to AvatarImageExtKt instead. displayListCoverWithPalette repeats the
 * loadImage chain inline so it can attach a listener that reports to a BitmapPalette callback.
 */
package app.core;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.quavivik.ralnotor.discover.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class ImageViewExtKt {
    /**
     * Each display method below passes one of these resource ids to both ʻ and ʽ, so a given slot
     * uses a single placeholder image for both calls.
     */
    private static final int PLACEHOLDER_BANNER_RESOURCE = R.drawable.discover_banner_placeholder;
    private static final int PLACEHOLDER_GRID_RESOURCE = R.drawable.discover_grid_placeholder;
    private static final int PLACEHOLDER_IMAGE_PROJECT = R.drawable.discover_image_placeholder_project;
    private static final int PLACEHOLDER_OPERATION_RESOURCE = R.drawable.discover_image_placeholder;
    private static final int PLACEHOLDER_IMAGE_RESOURCE = R.drawable.discover_program_cover_placeholder;
    /**
     * Shared by every RequestOptions built in this class, so changing it changes disk caching for
     * all covers, icons and banners at once.
     */
    private static final DiskCacheStrategy strategy = DiskCacheStrategy.ˏ;

    public static final void displayListCover(@NotNull ImageView $receiver, @Nullable String url) {
        Intrinsics.ᐝ($receiver, "$receiver");
        // The transformation array holds CenterCrop followed by ufb69, which is built with 6 dp
        // converted to pixels for the view's own context.
        RequestOptions someOptions = new RequestOptions().ˎ(new ufe8c[]{new CenterCrop(), new ufb69(DensityUtil.dpToPx($receiver.getContext(), 6.0f))}).ʻ(PLACEHOLDER_IMAGE_RESOURCE).ʽ(PLACEHOLDER_IMAGE_RESOURCE).diskCacheStrategy(strategy);
        Intrinsics.ॱ(someOptions, "RequestOptions().transfo\u2026skCacheStrategy(strategy)");
        // The raw url, possibly null, goes to ImageUrlUtils.resolveUrl with false as its second
        // argument, and only the resolved string reaches loadImage.
        loadImage($receiver, ImageUrlUtils.resolveUrl(url, false), someOptions);
    }

    public static final void displayListProjectCover(@NotNull ImageView $receiver, @Nullable String url) {
        Intrinsics.ᐝ($receiver, "$receiver");
        // Same chain as displayListCover; only the placeholder differs, using the project image.
        RequestOptions someOptions = new RequestOptions().ˎ(new ufe8c[]{new CenterCrop(), new ufb69(DensityUtil.dpToPx($receiver.getContext(), 6.0f))}).ʻ(PLACEHOLDER_IMAGE_PROJECT).ʽ(PLACEHOLDER_IMAGE_PROJECT).diskCacheStrategy(strategy);
        Intrinsics.ॱ(someOptions, "RequestOptions().transfo\u2026skCacheStrategy(strategy)");
        loadImage($receiver, ImageUrlUtils.resolveUrl(url, false), someOptions);
    }

    public static final void displayListAvatar(@NotNull ImageView $receiver, @Nullable String url) {
        Intrinsics.ᐝ($receiver, "$receiver");
        AvatarImageExtKt.displayAvatarImage($receiver, url);
    }

    public static final void displayGridIcon(@NotNull ImageView $receiver, @Nullable String url) {
        Intrinsics.ᐝ($receiver, "$receiver");
        // Grid icons use plain centerCrop() and skip the 6 dp ufb69 transformation that the cover
        // methods add.
        RequestOptions someOptions = new RequestOptions().centerCrop().ʻ(PLACEHOLDER_GRID_RESOURCE).ʽ(PLACEHOLDER_GRID_RESOURCE).diskCacheStrategy(strategy);
        Intrinsics.ॱ(someOptions, "RequestOptions().centerC\u2026skCacheStrategy(strategy)");
        loadImage($receiver, ImageUrlUtils.resolveUrl(url, false), someOptions);
    }

    public static final void displayBanner(@NotNull ImageView $receiver, @Nullable String url) {
        Intrinsics.ᐝ($receiver, "$receiver");
        RequestOptions someOptions = new RequestOptions().centerCrop().ʻ(PLACEHOLDER_BANNER_RESOURCE).ʽ(PLACEHOLDER_BANNER_RESOURCE).diskCacheStrategy(strategy);
        Intrinsics.ॱ(someOptions, "RequestOptions().centerC\u2026skCacheStrategy(strategy)");
        // Unlike the other display methods, the banner url is resolved with the view's Context
        // through resolveContextUrl rather than resolveUrl(url, false).
        loadImage($receiver, ImageUrlUtils.resolveContextUrl($receiver.getContext(), url), someOptions);
    }

    public static final void displayListCoverWithPalette(@NotNull ImageView $receiver, @Nullable String url, @NotNull BitmapPalette.CallBack callback) {
        Intrinsics.ᐝ($receiver, "$receiver");
        Intrinsics.ᐝ(callback, "callback");
        // Every step of the chain is null-checked. If the manager, a builder or the transition
        // builder is null, nothing is loaded and the palette callback is never reached.
        ImageRequestManager requestManager = ImageLoader.Companion.getImageRequestManager();
        if (requestManager != null) {
            uff4a manager = requestManager.getRequestManager($receiver.getContext());
            if (manager != null) {
                String iconUrl = ImageUrlUtils.resolveUrl(url, false);
                u28f<Drawable> datumBuilder = manager.ˋ(iconUrl);
                if (datumBuilder != null) {
                    // Rounds only the top corners, with radius 6 dp in pixels and margin 0, after
                    // CenterCrop. The chain ends with an extra ˊॱ() call that the plain cover
                    // options do not make.
                    RequestOptions options = new RequestOptions().ˎ(new ufe8c[]{(ufe8c) new CenterCrop(), (ufe8c) new RoundedCornersTransformation(DensityUtil.dpToPx($receiver.getContext(), 6.0f), 0, RoundedCornersTransformation.CornerType.TOP)}).ʻ(PLACEHOLDER_IMAGE_RESOURCE).ʽ(PLACEHOLDER_IMAGE_RESOURCE).diskCacheStrategy(strategy).ˊॱ();
                    u28f<Drawable> transitionBuilder = datumBuilder.ˋ(options);
                    if (transitionBuilder != null) {
                        // The listener is built from the unresolved url and the callback, while
                        // the request itself loads iconUrl.
                        u1d22 listener = (u1d22) rz.ॱ(url).ˋ(callback);
                        u28f<Drawable> datumBuilder2 = transitionBuilder.ॱ(listener);
                        if (datumBuilder2 != null) {
                            datumBuilder2.ˊ($receiver);
                        }
                    }
                }
            }
        }
    }

    public static final void displayOperationCover(@NotNull ImageView $receiver, @Nullable String url) {
        Intrinsics.ᐝ($receiver, "$receiver");
        RequestOptions someOptions = new RequestOptions().ˎ(new ufe8c[]{new CenterCrop(), new ufb69(DensityUtil.dpToPx($receiver.getContext(), 6.0f))}).ʻ(PLACEHOLDER_OPERATION_RESOURCE).ʽ(PLACEHOLDER_OPERATION_RESOURCE).diskCacheStrategy(strategy);
        Intrinsics.ॱ(someOptions, "RequestOptions().transfo\u2026skCacheStrategy(strategy)");
        loadImage($receiver, ImageUrlUtils.resolveUrl(url, false), someOptions);
    }

    /**
     * Public entry point for callers with their own options. A null request manager, manager or
     * builder makes the call return silently without touching the view.
     */
    public static final void loadImage(@NotNull ImageView $receiver, @Nullable String url, @NotNull RequestOptions options) {
        Intrinsics.ᐝ($receiver, "$receiver");
        Intrinsics.ᐝ(options, "options");
        ImageRequestManager requestManager = ImageLoader.Companion.getImageRequestManager();
        if (requestManager != null) {
            uff4a manager = requestManager.getRequestManager($receiver.getContext());
            if (manager != null) {
                u28f<Drawable> datumBuilder = manager.ˋ(url);
                if (datumBuilder != null) {
                    u28f<Drawable> transitionBuilder = datumBuilder.ˋ(options);
                    if (transitionBuilder != null) {
                        transitionBuilder.ˊ($receiver);
                    }
                }
            }
        }
    }
}
