/*
 * Rewrites image URLs on a fixed set of CDN hosts by appending image-processing query strings for
 * width resizing, thumbnail plus blur, or a fixed blur. It also computes scaled sizes and card
 * widths. Each rewrite applies only to a recognised CDN URL that has no "?" yet, and any other URL
 * comes back unchanged. The width helpers all funnel into resizeToWidth, whose boolean decides
 * whether "/format/webp" is appended.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ImageUrlUtils {


    /**
     * Caps the width at reSize and scales the height by the same ratio using integer division; for
     * example, 1000x750 with reSize 600 gives 600x450. Widths at or under reSize, and non-positive
     * sizes, are returned as given.
     */
    public static int[] calcScaledSize(int inGot, int inGotH, int reSize) {

        int reWidth = inGot;
        int reHeight = inGotH;

        if (inGot <= 0 || inGotH <= 0) {
            return new int[]{reWidth, reHeight};
        }

        if (inGot > reSize) {
            reWidth = reSize;
            // The multiply comes before the divide to keep precision, so inGotH * reSize must fit
            // in an int.
            reHeight = (inGotH * reWidth) / inGot;
        }

        return new int[]{reWidth, reHeight};
    }


    /**
     * 根据屏幕宽度调整图片尺寸
     */
    public static String resizeForScreen(Context context, String url) {
        return resizeForScreenWidth(context, url, true);
    }

    public static String resizeForScreenWidth(Context context, String url, boolean withWwbp) {
        // The target width is the screen width in pixels taken from DensityUtils.
        int size = DensityUtils.getScreenSize(context).x;
        return resizeToWidth(url, size, withWwbp);
    }

    /**
     * 调整尺寸到200
     */
    public static String resizeTo200(String url) {
        return resizeTo200(url, true);
    }

    public static String resizeTo200(String url, boolean withWwbp) {
        return resizeToWidth(url, 200, withWwbp);
    }

    /**
     * 调整尺寸到600
     */
    public static String resizeTo600(String url) {
        return resizeTo600(url, true);
    }

    public static String resizeTo600(String url, boolean withWwbp) {
        return resizeToWidth(url, 600, withWwbp);
    }


    public static String resizeToWidth(@NonNull String url, int width) {
        return resizeToWidth(url, width, true);
    }

    /**
     * 调整尺寸
     */
    public static String resizeToWidth(@NonNull String url, int width, boolean withWwbp) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (isCdnUrl(url)) {
            if (!url.contains("?")) {
                StringBuilder sb = new StringBuilder(url);
                // For example, width 600 with webp appends ?imageView2/2/w/600/format/webp; a URL
                // that already has a query is left alone.
                sb.append("?").append("imageView2/2/w/").append(width).append(withWwbp ? "/format/webp" : "");
                return sb.toString();

            }
        }
        return url;
    }

    /**
     * 裁剪和模糊
     *
     * @param url       需要处理的url
     * @param thumbnail thumbnail
     * @param blur      blur
     * @param sigma     sigma
     * @param withWwpb  是否压缩成webp
     */
    public static String thumbnailBlur(@NonNull String url, int thumbnail, int blur, int sigma, boolean withWwpb) {
        // For example, thumbnail 300, blur 20, sigma 5 without webp appends
        // ?imageMogr2/thumbnail/300x/blur/20x5.
        if (!isCdnUrl(url) || url.contains("?")) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append("?").append("imageMogr2/thumbnail/").append(thumbnail).append("x");
        sb.append("/blur/").append(blur).append("x").append(sigma);
        sb.append(withWwpb ? "/format/webp" : "");

        return sb.toString();
    }

    /**
     * A prefix match on scheme and host: five of the six hosts match only over https, and the
     * fourth matches only over http.
     */
    private static boolean isCdnUrl(String url) {
        return url.startsWith("https://img1.files.example")
                || url.startsWith("https://img2.files.example")
                || url.startsWith("https://img3.files.example")
                || url.startsWith("http://img4.files.example")
                || url.startsWith("https://img5.files.example")
                || url.startsWith("https://img6.files.example");

    }

    /**
     * 对原始图片进行高斯模糊处理
     */
    public static String blurUrl(@NonNull String url) {

        if (!isCdnUrl(url) || url.contains("?")) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        // A fixed 40x40 blur, with no webp conversion.
        sb.append("?imageMogr2/blur/40x40");
        return sb.toString();
    }


    public static int getCardWidth(Context context) {
        // Screen width minus a 32dp margin in pixels; for example, if 32dp converts to 96px, a
        // 1080px screen gives 984.
        return DensityUtils.getScreenSize(context).x - DensityUtils.dp2px(context, 32.0F);
    }
}
