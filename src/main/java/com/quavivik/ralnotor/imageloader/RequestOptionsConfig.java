/*
 * Builds Glide RequestOptions for common image scenes: plain, center-cropped, circle-cropped,
 * rounded, and rounded on chosen corners, each with full disk caching and optional placeholder and
 * error drawables. The class exposes Kotlin-style statics. A Companion holder's methods create the
 * options, and its getters forward to the outer static fields. The static initializer must create
 * Companion before it builds the shared avatar and group-avatar options, because those are made by
 * calling circleRequestOptions on it. The $default helpers let callers omit trailing arguments by
 * passing a bitmask that forces those arguments to null.
 */
package com.quavivik.ralnotor.imageloader;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 功能：根据不同业务场景配置不同的 {@link RequestOptions}
 */
public final class RequestOptionsConfig {

    /**
     * Returns one shared instance built at class load: a circle crop with the avatar drawable as
     * both placeholder and error image.
     */
    @NotNull
    public final static RequestOptions getAvatarRequestOptions() {
        return avatarRequestOptions;
    }

    /**
     * Returns one shared instance built at class load, like the avatar options but using the
     * group-avatar drawable.
     */
    @NotNull
    public final static RequestOptions getGroupAvatarRequestOptions() {
        return groupAvatarRequestOptions;
    }

    /**
     * Drawable resource id assigned in the static initializer; this getter and the other two
     * placeholder getters only read those fields.
     */
    public final static int getAvatarPlaceholderRes() {
        return avatarPlaceholderRes;
    }

    public final static int getCommonPlaceholderRes() {
        return commonPlaceholderRes;
    }

    public final static int getGroupAvatarPlaceholderRes() {
        return groupAvatarPlaceholderRes;
    }

    /**
     * The value is 6, set both by the field initializer and again in the static initializer.
     */
    public final static float getCommonRoundRadius() {
        return commonRoundRadius;
    }

    private static float commonRoundRadius = 6f;

    /**
     * roundedCornersRequestOptions converts a value by its name to
     * RoundedCornersTransformation.CornerType, so each constant's name must match a constant
     * there, or the call falls back to a circle crop.
     */
    public static enum CCCornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT, OTHER_TOP_LEFT, OTHER_TOP_RIGHT, OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT, DIAGONAL_FROM_TOP_LEFT, DIAGONAL_FROM_TOP_RIGHT
    }

    /**
     * Stateless holder whose getters read the outer class's static fields; reaching it through the
     * Companion field already triggers the class initializer, so those fields are set by then.
     */
    public static final class Companion {
        public final float getCommonRoundRadius() {
            return RequestOptionsConfig.getCommonRoundRadius();
        }

        public final int getAvatarPlaceholderRes() {
            return RequestOptionsConfig.getAvatarPlaceholderRes();
        }

        public final int getGroupAvatarPlaceholderRes() {
            return RequestOptionsConfig.getGroupAvatarPlaceholderRes();
        }

        public final int getCommonPlaceholderRes() {
            return RequestOptionsConfig.getCommonPlaceholderRes();
        }

        @NotNull
        public final RequestOptions getAvatarRequestOptions() {
            return RequestOptionsConfig.getAvatarRequestOptions();
        }

        @NotNull
        public final RequestOptions getGroupAvatarRequestOptions() {
            return RequestOptionsConfig.getGroupAvatarRequestOptions();
        }

        // 参数默认值：mask 中置位的参数按 null 处理
        @NotNull
        public static RequestOptions circleRequestOptions$default(Companion companion, Integer placeholder, Integer error, int mask, Object handler) {
            // Bit 1 of mask clears placeholder and bit 2 clears error, whatever was passed; e.g.
            // mask 3 gives a circle crop with neither drawable, and mask 2 keeps only the
            // placeholder.
            if ((mask & 1) != 0) {
                placeholder = null;
            }

            if ((mask & 2) != 0) {
                error = null;
            }

            return companion.circleRequestOptions(placeholder, error);
        }

        /**
         * Circle-crops the image and caches both the source data and the decoded results on disk;
         * a null placeholder or error leaves that option unset, and the error branch returns the
         * value from error().
         */
        @NotNull
        public final RequestOptions circleRequestOptions(@Nullable Integer placeholder, @Nullable Integer error) {
            RequestOptions requestOptions = new RequestOptions().circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            if (placeholder != null) {
                requestOptions.placeholder(placeholder.intValue());
            }

            if  (error != null) {
                RequestOptions withError = requestOptions.error(error.intValue());

                return withError;
            } else {
                return requestOptions;
            }
        }

        /**
         * Uses the same mask scheme as the circle helper: bit 1 clears placeholder, bit 2 clears
         * error.
         */
        @NotNull
        public static RequestOptions requestNormalOptions$default(Companion companion, Integer placeholder, Integer error, int mask, Object handler) {
            if ((mask & 1) != 0) {
                placeholder = null;
            }

            if ((mask & 2) != 0) {
                error = null;
            }

            return companion.requestNormalOptions(placeholder, error);
        }

        /**
         * Same flow as circleRequestOptions, but centerCrop scales the image to fill the target
         * instead of cutting it to a circle.
         */
        @NotNull
        public final RequestOptions requestNormalOptions(@Nullable Integer placeholder, @Nullable Integer error) {
            RequestOptions requestOptions = new RequestOptions().centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            if (placeholder != null) {
                requestOptions.placeholder(placeholder.intValue());
            }

            if  (error != null) {
                RequestOptions withError = requestOptions.error(error.intValue());

                return withError;
            } else {
                return requestOptions;
            }
        }

        @NotNull
        public static RequestOptions requestOptions$default(Companion companion, Integer placeholder, Integer error, int mask, Object handler) {
            if ((mask & 1) != 0) {
                placeholder = null;
            }

            if ((mask & 2) != 0) {
                error = null;
            }

            return companion.requestOptions(placeholder, error);
        }

        /**
         * Applies no crop or transform, only full disk caching plus the optional drawables.
         */
        @NotNull
        public final RequestOptions requestOptions(@Nullable Integer placeholder, @Nullable Integer error) {
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            if (placeholder != null) {
                requestOptions.placeholder(placeholder.intValue());
            }

            if  (error != null) {
                RequestOptions withError = requestOptions.error(error.intValue());

                return withError;
            } else {
                return requestOptions;
            }
        }

        @NotNull
        public static RequestOptions roundRequestOptions$default(Companion companion, int radius, Integer placeholder, Integer error, int mask, Object handler) {
            // Bit 1 belongs to radius, a primitive with no null form, so placeholder and error use
            // bits 2 and 4; e.g. mask 6 clears both.
            if ((mask & 2) != 0) {
                placeholder = null;
            }

            if ((mask & 4) != 0) {
                error = null;
            }

            return companion.roundRequestOptions(radius, placeholder, error);
        }

        @NotNull
        public final RequestOptions roundRequestOptions(int radius, @Nullable Integer placeholder, @Nullable Integer error) {
            // Center crop runs first and then all four corners are rounded by radius pixels, so
            // the rounding follows the cropped bounds.
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners(radius))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            if (placeholder != null) {
                requestOptions.placeholder(placeholder.intValue());
            }

            if  (error != null) {
                RequestOptions withError = requestOptions.error(error.intValue());

                return withError;
            } else {
                return requestOptions;
            }
        }

        @NotNull
        public static RequestOptions roundedCornersRequestOptions$default(Companion companion, int radius, CCCornerType cornerType, Integer placeholder, Integer error, int mask, Object handler) {
            // Bits 1 and 2 belong to radius and cornerType, so bit 4 clears placeholder and bit 8
            // clears error; cornerType is always passed through unchanged.
            if ((mask & 4) != 0) {
                placeholder = null;
            }

            if ((mask & 8) != 0) {
                error = null;
            }

            return companion.roundedCornersRequestOptions(radius, cornerType, placeholder, error);
        }

        @NotNull
        public final RequestOptions roundedCornersRequestOptions(int radius, @NotNull CCCornerType cornerType, @Nullable Integer placeholder, @Nullable Integer error) {
            try {
                // cornerType is mapped by name onto the library enum, and a margin of 0 keeps the
                // rounding on the image edge; inside MultiTransformation, CenterCrop runs before
                // the corner rounding.
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.valueOf(cornerType.name())))).diskCacheStrategy(DiskCacheStrategy.ALL);
                if  (placeholder != null) {
                    requestOptions.placeholder(placeholder.intValue());
                }

                if  (error != null) {
                    RequestOptions withError = requestOptions.error(error.intValue());

                    return withError;
                } else {
                    return requestOptions;
                }
            } catch (Exception e) {
                // Any exception, such as valueOf finding no matching name or a null cornerType,
                // yields a circle crop with disk caching but without the caller's placeholder or
                // error drawables.
                e.printStackTrace();
                // 圆角类型无法转换时退回圆形裁剪
                RequestOptions fallback = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL);

                return fallback;
            }
        }

        private Companion() {
        }

        /**
         * Public constructor taking a marker argument that is ignored; the static initializer
         * passes null to create the instance stored in Companion.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final RequestOptionsConfig.Companion Companion;
    private static final int avatarPlaceholderRes;
    private static final int groupAvatarPlaceholderRes;
    private static final int commonPlaceholderRes;
    @NotNull
    private static final RequestOptions avatarRequestOptions;
    @NotNull
    private static final RequestOptions groupAvatarRequestOptions;

    static {
        // Must come first, because the avatar options below are built through Companion; the
        // resource ids on the next lines must also be set before the two circleRequestOptions
        // calls, since the getters read them.
        Companion = new RequestOptionsConfig.Companion(null);
        commonRoundRadius = 6.0F;
        avatarPlaceholderRes = R.drawable.cc_imageloader_placeholder_avatar;
        groupAvatarPlaceholderRes = R.drawable.cc_imageloader_placeholder_group_avatar;
        commonPlaceholderRes = R.drawable.cc_imageloade_loading_list;
        // The same drawable serves as placeholder and error image, so a failed avatar load looks
        // the same as one still in progress.
        avatarRequestOptions = Companion.circleRequestOptions(Companion.getAvatarPlaceholderRes(), Companion.getAvatarPlaceholderRes());
        groupAvatarRequestOptions = Companion.circleRequestOptions(Companion.getGroupAvatarPlaceholderRes(), Companion.getGroupAvatarPlaceholderRes());
    }
}
