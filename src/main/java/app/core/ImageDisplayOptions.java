package app.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.quavivik.imagerequest.HJImageLoaderScaleType;

/**
 * How an image is shown: caching, the placeholder images while loading, on failure and for an
 * empty uri, the bitmap format, the scale type and the displayer that puts the bitmap in its view. A resource id of 0 means no placeholder.
 */
public class ImageDisplayOptions {

    public static final Companion Companion = new Companion();

    private boolean cacheInMemory;
    private boolean cacheOnDisk;
    private int loadingImage;
    private int failureImage;
    private int emptyImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private HJImageLoaderScaleType scaleType = HJImageLoaderScaleType.IN_SAMPLE_POWER_OF_2;
    private BitmapDisplayer displayer;

    public ImageDisplayOptions setCacheInMemory(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
        return this;
    }

    public ImageDisplayOptions setCacheOnDisk(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
        return this;
    }

    public ImageDisplayOptions setLoadingImage(int loadingImage) {
        this.loadingImage = loadingImage;
        return this;
    }

    public ImageDisplayOptions setFailureImage(int failureImage) {
        this.failureImage = failureImage;
        return this;
    }

    public ImageDisplayOptions setEmptyImage(int emptyImage) {
        this.emptyImage = emptyImage;
        return this;
    }

    public ImageDisplayOptions setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
        return this;
    }

    public ImageDisplayOptions setScaleType(HJImageLoaderScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BitmapDisplayer getDisplayer() {
        return displayer;
    }

    public ImageDisplayOptions setDisplayer(BitmapDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    /**
     * The same settings as options of the Universal Image Loader.
     */
    public DisplayImageOptions toDisplayImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (displayer != null) {
            builder.displayer(displayer);
        }
        return builder
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .showImageOnLoading(loadingImage)
                .showImageOnFail(failureImage)
                .showImageForEmptyUri(emptyImage)
                .bitmapConfig(bitmapConfig)
                .imageScaleType(scaleType.toImageScaleType())
                .build();
    }

    /**
     * The app's default options.
     */
    public static final class Companion {

        private Companion() {
        }

        public ImageDisplayOptions defaultOptions() {
            return ImageOptions.defaultOptions();
        }

        public ImageDisplayOptions getDefault() {
            return ImageOptions.defaultOptions();
        }
    }
}
