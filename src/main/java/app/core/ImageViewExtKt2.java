package app.core;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.quavivik.ralnotor.imageloader.RequestOptionsConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageViewExtKt2 {

    /**
     * 展示用户头像
     */
    public static final void displayAvatarImage(@NotNull ImageView imageView, @Nullable String url) {


        ImageLoader2.Companion.displayImageWithOptions(imageView, url, RequestOptionsConfig.Companion.getAvatarRequestOptions());
    }

    public static final void displayCircleImage(@NotNull ImageView imageView, @Nullable String url) {
        ImageLoader2.Companion.displayImageWithOptions(imageView, url, RequestOptionsConfig.Companion.circleRequestOptions(null, null));

    }


    /**
     * 展示群组头像
     */
    public static final void displayGroupAvatarImage(@NotNull ImageView imageView, @Nullable String url) {

        ImageLoader2.Companion.displayImageWithOptions(imageView, url, RequestOptionsConfig.Companion.getGroupAvatarRequestOptions());
    }


    public static final void displayCircleImage(@NotNull ImageView imageView, @Nullable String url, @Nullable Integer placeholder, @Nullable Integer error) {

        ImageLoader2.Companion.displayImageWithOptions(imageView, url, RequestOptionsConfig.Companion.circleRequestOptions(placeholder, error));
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayCircleImage$default(ImageView view, String url, Integer placeholder, Integer error, int mask, Object marker) {

        displayCircleImage(view, url, (mask & 2) != 0 ? null : placeholder, (mask & 4) != 0 ? null : error);
    }


    /**
     * 不传入placeholder 与error 的通用加载图片make sense
     *
     * @param imageView
     * @param image
     */
    public static final void displayImage(@NotNull ImageView imageView, @Nullable Object image) {
        displayImage(imageView, image, RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes(), RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes());
    }


    public static final void displayNormalImage(@NotNull ImageView imageView, @Nullable Object image, @Nullable Integer placeholder, @Nullable Integer error) {

        ImageLoader2.Companion.displayImageWithOptions(imageView, image, RequestOptionsConfig.Companion.requestNormalOptions(placeholder, error));
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayNormalImage$default(ImageView view, Object image, Integer placeholder, Integer error, int mask, Object marker) {

        displayNormalImage(view, image, (mask & 2) != 0 ? null : placeholder, (mask & 4) != 0 ? null : error);
    }


    public static final void displayNormalImage(@NotNull ImageView imageView, @Nullable Object image, @Nullable Integer placeholder, @Nullable Integer error, @NotNull Function0<Unit> imageLoadSucces, @NotNull Function0<Unit> imageLoadError) {

        ImageLoader2.Companion.displayImageWithOptionsAndCallbacks(imageView, image, RequestOptionsConfig.Companion.requestNormalOptions(placeholder, error), imageLoadSucces, imageLoadError);
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayNormalImage$default(ImageView view, Object image, Integer placeholder, Integer error, Function0 imageLoadSucces, Function0 imageLoadError, int mask, Object marker) {

        displayNormalImage(view, image, (mask & 2) != 0 ? null : placeholder, (mask & 4) != 0 ? null : error, imageLoadSucces, imageLoadError);
    }


    public static final void displayNormalImage(@NotNull ImageView imageView, @Nullable Object image) {
        displayNormalImage(imageView, image, RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes(), RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes());
    }

    /**
     * 传入placeholder 与error 的通用加载
     *
     * @param imageView
     * @param image
     * @param placeholder
     * @param error
     */
    public static final void displayImage(@NotNull ImageView imageView, @Nullable Object image, @Nullable Integer placeholder, @Nullable Integer error) {


        ImageLoader2.Companion.displayImageWithOptions(imageView, image, RequestOptionsConfig.Companion.requestOptions(placeholder, error));
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayImage$default(ImageView view, Object image, Integer placeholder, Integer error, int mask, Object marker) {

        displayImage(view, image, (mask & 2) != 0 ? null : placeholder, (mask & 4) != 0 ? null : error);
    }

    public static final void displaySmallImage(@NotNull ImageView imageView, @Nullable String url) {
        displaySmallImage(imageView, url, RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes(), RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes());
    }


    public static final void displaySmallImage(@NotNull ImageView imageView, @Nullable String url, @Nullable Integer placeholder, @Nullable Integer error) {

        displayImage(imageView, ImageUrlUtils.resizeTo200(url, false), placeholder, error);
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displaySmallImage$default(ImageView view, String url, Integer placeholder, Integer error, int mask, Object marker) {

        displaySmallImage(view, url, (mask & 2) != 0 ? null : placeholder, (mask & 4) != 0 ? null : error);
    }


    public static final void displayMediumImage(@NotNull ImageView imageView, @Nullable String url) {

        displayMediumImage(imageView, url, RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes(), RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes());
    }


    public static final void displayMediumImage(@NotNull ImageView imageView, @Nullable String url, @Nullable Integer placeholder, @Nullable Integer error) {

        displayImage(imageView, ImageUrlUtils.resizeTo600(url, false), placeholder, error);
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayMediumImage$default(ImageView view, String url, Integer placeholder, Integer error, int mask, Object marker) {

        displayMediumImage(view, url, (mask & 2) != 0 ? null : placeholder, (mask & 4) != 0 ? null : error);
    }

    public static final void displayScreenWidthImage(@NotNull ImageView imageView, @Nullable String url) {

        displayScreenWidthImage(imageView, url, RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes(), RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes());
    }


    public static final void displayScreenWidthImage(@NotNull ImageView imageView, @Nullable String url, @Nullable Integer placeholder, @Nullable Integer error) {

        displayImage(imageView, ImageUrlUtils.resizeForScreenWidth(imageView.getContext(), url, false), placeholder, error);
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayScreenWidthImage$default(ImageView view, String url, Integer placeholder, Integer error, int mask, Object marker) {

        displayScreenWidthImage(view, url, (mask & 2) != 0 ? null : placeholder, (mask & 4) != 0 ? null : error);
    }

    public static final void displayRoundImage(@NotNull ImageView imageView, @Nullable String url) {

        displayRoundImage(imageView, url, ScreenUtils.dpToPx(imageView.getContext(), RequestOptionsConfig.Companion.getCommonRoundRadius()), RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes(), RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes());
    }


    public static final void displayRoundImage(@NotNull ImageView imageView, @Nullable String url, int radius, @Nullable Integer placeholder, @Nullable Integer error) {


        ImageLoader2.Companion.displayImageWithOptions(imageView, url, RequestOptionsConfig.Companion.roundRequestOptions(radius, placeholder, error));
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayRoundImage$default(ImageView view, String url, int radius, Integer placeholder, Integer error, int mask, Object marker) {

        displayRoundImage(view, url, radius, (mask & 4) != 0 ? null : placeholder, (mask & 8) != 0 ? null : error);
    }


    public static final void displayRoundImage(@NotNull ImageView imageView, @Nullable String url, int radius, @Nullable Integer placeholder, @Nullable Integer error, @NotNull Function0<Unit> imageLoadSucces, @NotNull Function0<Unit> imageLoadError) {


        ImageLoader2.Companion.displayImageWithOptionsAndCallbacks(imageView, url, RequestOptionsConfig.Companion.roundRequestOptions(radius, placeholder, error), imageLoadSucces, imageLoadError);
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayRoundImage$default(ImageView view, String url, int radius, Integer placeholder, Integer error, Function0 imageLoadSucces, Function0 imageLoadError, int mask, Object marker) {

        displayRoundImage(view, url, radius, (mask & 4) != 0 ? null : placeholder, (mask & 8) != 0 ? null : error, imageLoadSucces, imageLoadError);
    }


    public static final void displayRoundSmallImage(@NotNull ImageView imageView, @Nullable String url) {

        displayRoundImage(imageView, ImageUrlUtils.resizeTo200(url, false));
    }


    public static final void displayRoundSmallImage(@NotNull ImageView imageView, @Nullable String url, int radius, @Nullable Integer placeholder, @Nullable Integer error) {

        displayRoundImage(imageView, ImageUrlUtils.resizeTo200(url, false), radius, placeholder, error);
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayRoundSmallImage$default(ImageView view, String url, int radius, Integer placeholder, Integer error, int mask, Object marker) {

        displayRoundSmallImage(view, url, radius, (mask & 4) != 0 ? null : placeholder, (mask & 8) != 0 ? null : error);
    }

    public static final void displayRoundMediumImage(@NotNull ImageView imageView, @Nullable String url) {

        displayRoundImage(imageView, ImageUrlUtils.resizeTo600(url, false));
    }


    public static final void displayRoundMediumImage(@NotNull ImageView imageView, @Nullable String url, int radius, @Nullable Integer placeholder, @Nullable Integer error) {

        displayRoundImage(imageView, ImageUrlUtils.resizeTo600(url, false), radius, placeholder, error);
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayRoundMediumImage$default(ImageView view, String url, int radius, Integer placeholder, Integer error, int mask, Object marker) {

        displayRoundMediumImage(view, url, radius, (mask & 4) != 0 ? null : placeholder, (mask & 8) != 0 ? null : error);
    }

    public static final void displayRoundScreenWidthImage(@NotNull ImageView imageView, @Nullable String url) {

        displayRoundImage(imageView, ImageUrlUtils.resizeForScreenWidth(imageView.getContext(), url, false));
    }


    public static final void displayRoundScreenWidthImage(@NotNull ImageView imageView, @Nullable String url, int radius, @Nullable Integer placeholder, @Nullable Integer error) {

        displayRoundImage(imageView, ImageUrlUtils.resizeForScreenWidth(imageView.getContext(), url, false), radius, placeholder, error);
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayRoundScreenWidthImage$default(ImageView view, String url, int radius, Integer placeholder, Integer error, int mask, Object marker) {

        displayRoundScreenWidthImage(view, url, radius, (mask & 4) != 0 ? null : placeholder, (mask & 8) != 0 ? null : error);
    }

    public static final void displayRoundImage(@NotNull ImageView imageView, @Nullable String url, @NotNull RequestOptionsConfig.CCCornerType cornerType) {

        displayRoundImage(imageView, url, ScreenUtils.dpToPx(imageView.getContext(), RequestOptionsConfig.Companion.getCommonRoundRadius()), cornerType, RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes(), RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes());
    }


    public static final void displayRoundImage(@NotNull ImageView imageView, @Nullable String url, int radius, @NotNull RequestOptionsConfig.CCCornerType cornerType, @Nullable Integer placeholder, @Nullable Integer error) {

        ImageLoader2.Companion.displayImageWithOptions(imageView, url, RequestOptionsConfig.Companion.roundedCornersRequestOptions(radius, cornerType, placeholder, error));
    }

    // 默认参数方法：mask 中对应位被置位时该参数取 null
    public static void displayRoundImage$default(ImageView view, String url, int radius, RequestOptionsConfig.CCCornerType cornerType, Integer placeholder, Integer error, int mask, Object marker) {

        displayRoundImage(view, url, radius, cornerType, (mask & 8) != 0 ? null : placeholder, (mask & 0x10) != 0 ? null : error);
    }


    public static final void clearDisplay(@NotNull ImageView imageView) {
        ImageRequestManager imageRequestManager = ImageLoader2.Companion.getImageRequestManager();
        if (imageRequestManager != null) {
            RequestManager requestManager = imageRequestManager.getRequestManager(imageView.getContext());
            if (requestManager != null) {
                requestManager.clear((View) imageView);
            }
        }
    }

}
