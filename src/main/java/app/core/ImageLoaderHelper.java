package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Loads and shows pictures through Universal Image Loader, and makes the display options the lists use:
 * a placeholder shown while loading, on failure and for an empty address, optionally with rounded corners.
 * The named loaders (head, chat, ppt) each keep their pictures in their own cache folder; each one
 * initialised sets up its own loader, and a loader used before any init sets itself up with the default folder.
 */
public class ImageLoaderHelper {

    private static final String DEFAULT_DIR = "imagepic";

    private static final ImageLoaderHelper DEFAULT = new ImageLoaderHelper();
    private static final ImageLoaderHelper HEAD = new ImageLoaderHelper(new ImageLoader() {});
    private static final ImageLoaderHelper CHAT = new ImageLoaderHelper(new ImageLoader() {});
    private static final ImageLoaderHelper PPT = new ImageLoaderHelper(new ImageLoader() {});

    private static Context appContext;

    private final ImageLoader imageLoader;

    public ImageLoaderHelper() {
        this(ImageLoader.getInstance());
    }

    private ImageLoaderHelper(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public static ImageLoaderHelper getInstance() {
        return DEFAULT;
    }

    public static ImageLoaderHelper getImageLoader() {
        return DEFAULT;
    }

    public static ImageLoaderHelper getLoader() {
        return DEFAULT;
    }

    public static ImageLoaderHelper getDefault() {
        return DEFAULT;
    }

    public static ImageLoaderHelper getDisplayInstance() {
        return DEFAULT;
    }

    public static ImageLoaderHelper getOptions() {
        return DEFAULT;
    }

    public static ImageLoaderHelper getOptionsFactory() {
        return DEFAULT;
    }

    public static ImageLoaderHelper getHeadLoader() {
        return HEAD;
    }

    public static ImageLoaderHelper getChatLoader() {
        return CHAT;
    }

    public static ImageLoaderHelper getPptLoader() {
        return PPT;
    }

    public static void loadUrl(String url, ImageView imageView) {
        DEFAULT.displayImage(url, imageView);
    }

    /** Sets up the loader with a disk cache in the folder of the given name under the app's cache. */
    public void init(Context context, String cacheDirName) {
        appContext = context.getApplicationContext();
        ImageLoader loader = imageLoader;
        if (loader.isInited()) {
            return;
        }
        File cacheDir = new File(context.getCacheDir(), cacheDirName);
        cacheDir.mkdirs();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(getDefaultOptions())
                .build();
        loader.init(configuration);
    }

    private ImageLoader loader(ImageView view) {
        ImageLoader loader = imageLoader;
        if (!loader.isInited()) {
            Context context = appContext != null ? appContext : view != null ? view.getContext() : null;
            if (context != null) {
                init(context, DEFAULT_DIR);
            }
        }
        return loader;
    }

    public void displayImage(String url, ImageView imageView) {
        loader(imageView).displayImage(url, imageView);
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        loader(imageView).displayImage(url, imageView, options);
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        loader(imageView).displayImage(url, imageView, options, listener);
    }

    public void loadImage(String url, ImageSize size, DisplayImageOptions options, ImageLoadingListener listener) {
        loader(null).loadImage(url, size, options, listener);
    }

    public Bitmap loadImageSync(String url) {
        return loader(null).loadImageSync(url);
    }

    public void cancelDisplayTask(ImageView imageView) {
        imageLoader.cancelDisplayTask(imageView);
    }

    public void clearMemoryCache() {
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
        }
    }

    private static DisplayImageOptions.Builder cached() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
    }

    /** Options without a placeholder. */
    public DisplayImageOptions getDefaultOptions() {
        return cached().build();
    }

    public DisplayImageOptions getDisplayOptions() { return getDefaultOptions(); }
    public DisplayImageOptions createDisplayOptions() { return getDefaultOptions(); }
    public DisplayImageOptions createBaseOptions() { return getDefaultOptions(); }
    public DisplayImageOptions createPlaceholderOptions() { return getDefaultOptions(); }

    /** Options that show the given picture while loading, on failure and for an empty address. */
    public DisplayImageOptions getDisplayOptions(int placeholderResId) {
        return cached().showImageOnLoading(placeholderResId).showImageOnFail(placeholderResId)
                .showImageForEmptyUri(placeholderResId).build();
    }

    public DisplayImageOptions getDefaultOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions getOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions displayOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions optionsFor(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions createOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions createDisplayOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions createDefaultOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions createSimpleOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions createSquareDisplayOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions buildOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions buildDisplayOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions buildCoverOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }
    public DisplayImageOptions buildAvatarOptions(int placeholderResId) { return getDisplayOptions(placeholderResId); }

    public DisplayImageOptions buildOptions(Drawable placeholder) {
        return cached().showImageOnLoading(placeholder).showImageOnFail(placeholder).showImageForEmptyUri(placeholder)
                .build();
    }

    /** The placeholder options with corners rounded by the given radius in pixels. */
    public DisplayImageOptions getRoundDisplayOptions(int placeholderResId, int cornerRadiusPx) {
        return cached().showImageOnLoading(placeholderResId).showImageOnFail(placeholderResId)
                .showImageForEmptyUri(placeholderResId).displayer(new RoundedBitmapDisplayer(cornerRadiusPx)).build();
    }

    public DisplayImageOptions buildOptions(int placeholderResId, int cornerRadiusPx) {
        return getRoundDisplayOptions(placeholderResId, cornerRadiusPx);
    }

    public DisplayImageOptions createOptions(int placeholderResId, int cornerRadiusPx) {
        return getRoundDisplayOptions(placeholderResId, cornerRadiusPx);
    }

    /** Loading picture, failure picture (also for an empty address) and rounded corners. */
    public DisplayImageOptions createOptions(int loadingResId, int failResId, int cornerRadiusPx) {
        return cached().showImageOnLoading(loadingResId).showImageOnFail(failResId).showImageForEmptyUri(failResId)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPx)).build();
    }

    /** Failure picture (the one to tap for a retry), loading picture and empty-address picture. */
    public DisplayImageOptions createRetryOptions(int failResId, int loadingResId, int emptyUriResId) {
        return cached().showImageOnFail(failResId).showImageOnLoading(loadingResId).showImageForEmptyUri(emptyUriResId)
                .build();
    }
}
