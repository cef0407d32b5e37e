/*
 * Wraps the universal image loader singleton so that a failed setup leaves the app running instead
 * of crashing. initLoader picks a cache directory under the external storage path, falls back to
 * the app's internal files directory when that configuration cannot be built, and catches an
 * IllegalArgumentException from init. Every overridden load, cache, pause and resume call then
 * checks isInited; when setup failed it only logs, and the getters return null.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class PromoteImageLoader extends ImageLoader {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile PromoteImageLoader instance;
    public static final String HEAD_PIC_DIR = "headpic";
    /**
     * Disk cache limit in bytes, 32 * 1024 * 1024 = 33,554,432, used for every subdirectory except
     * the pptpic one.
     */
    private final static int DEFAULT_CACHE_SIZE = 32 * 1024 * 1024; // 32M
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, chosen only when subDir equals PPT_PIC_DIR.
     */
    private final static int PPT_CACHE_SIZE = 10 * 1024 * 1024; // 10M
    static final String PPT_PIC_DIR = "pptpic";

    public static PromoteImageLoader getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (PromoteImageLoader.class) {
                if (instance == null) {
                    instance = new PromoteImageLoader();
                }
            }
        }
        return instance;
    }

    private PromoteImageLoader(){
    }

    /**
     * Builds options for circular images cached in memory and on disk; RGB_565 stores 2 bytes per
     * pixel against 4 for ARGB_8888, halving bitmap memory.
     */
    public DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    /**
     * Call this before any load. For example, subDir "pptpic" gives a 10,485,760-byte disk cache,
     * while "headpic" gives 33,554,432 bytes.
     */
    public void initLoader(Context context, String subDir) {
        File sdcardCacheDir = getSdcardCacheDir(context, subDir);
        File internalCacheDir = getInternalCacheDir(context, subDir);

        long cacheSize = DEFAULT_CACHE_SIZE;
        if(PPT_PIC_DIR.equals(subDir)){
            cacheSize = PPT_CACHE_SIZE;
        }


        ImageLoaderConfiguration configuration = buildConfiguration(context, sdcardCacheDir, cacheSize);
        // A null configuration means building with the external directory threw, which can happen
        // when that directory is null; the same size is then tried under the internal files
        // directory.
        if (configuration == null) {
            Logger.log("PromoteImageLoader", "使用sdcard构造ImageLoaderConfiguration失败，尝试使用内存构造");
            configuration = buildConfiguration(context, internalCacheDir, cacheSize);
            Logger.log("PromoteImageLoader", "使用内存构造 configuration = " + configuration);
        }

        // After both attempts fail, configuration can still be null; an IllegalArgumentException
        // from init is caught and logged, so startup continues and the guarded methods below find
        // isInited false.
        try {
            init(configuration);
        } catch (IllegalArgumentException e) {
            Logger.log("PromoteImageLoader", "捕获init ImageLoader 异常，避免启动崩溃， 会导致使用 PromoteImageLoader 加载的图片不显示");
        }
    }

    /**
     * Returns null instead of throwing when any exception occurs while building, which is the
     * signal initLoader uses to try the next directory.
     */
    private ImageLoaderConfiguration buildConfiguration(Context context, File cacheDir, long cacheSize) {
        ImageLoaderConfiguration configuration = null;
        try {
            configuration = new ImageLoaderConfiguration.Builder(context)
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), cacheSize))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configuration;
    }
    private File getSdcardCacheDir(Context context, String subDir) {
        String sdcardPath = StorageUtil.getStoragePath(context);
        // Returns null when StorageUtil gives no storage path.
        if (sdcardPath != null) {
            String heapPathDir = sdcardPath + File.separator + subDir;
            // The result of FileUtils3.ensureDirectory is what becomes the external cache
            // directory.
            return FileUtils3.ensureDirectory(new File(heapPathDir));
        }
        return null;
    }

    private File getInternalCacheDir(Context context, String subDir) {
        String headpath = context.getFilesDir().getPath() + File.separator + subDir;
        File file = new File(headpath);
        // An existing directory is returned as is; otherwise the File is replaced by whatever
        // FileUtils3.ensureDirectory returns.
        if (!file.exists())
            file = FileUtils3.ensureDirectory(new File(headpath));
        return file;
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        if (isInited()) {
            super.displayImage(uri, imageAware, options, listener, progressListener);
        } else {
            Logger.log("ImageLoader", "由于 ImageLoader init失败，displayImage 不执行");
        }
    }

    @Override
    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options,
                          ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        if (isInited()) {
           super.loadImage(uri,targetImageSize,options,listener,progressListener);
        } else {
            Logger.log("ImageLoader", "由于 ImageLoader init失败，loadImage 不执行");
        }
    }

    @Override
    public Bitmap loadImageSync(String uri, ImageSize targetImageSize, DisplayImageOptions options) {
        // When the loader was never initialised this returns null instead of a bitmap, so callers
        // must handle null.
        if (isInited()) {
           return super.loadImageSync(uri,targetImageSize,options);
        } else {
            Logger.log("ImageLoader", "由于 ImageLoader init失败，loadImageSync 不执行");
        }
        return null;
    }

    @Override
    public DiskCache getDiskCache() {
        if (isInited()) {
            return super.getDiskCache();
        } else {
            Logger.log("ImageLoader", "由于 ImageLoader init失败，getDiskCache 不执行， 直接返回null");
        }
        return null;
    }

    @Override
    public void clearDiskCache() {
        if (isInited()) {
            super.clearDiskCache();
        } else {
            Logger.log("ImageLoader", "由于 ImageLoader init失败，clearDiskCache 不执行");
        }
    }

    @Override
    public MemoryCache getMemoryCache() {
        if (isInited()) {
            return super.getMemoryCache();
        } else {
            Logger.log("ImageLoader", "由于 ImageLoader init失败，getMemoryCache 不执行， 直接返回null");
        }
        return null;
    }

    @Override
    public void clearMemoryCache() {
        if (isInited()) {
            super.clearMemoryCache();
        } else {
            Logger.log("ImageLoader", "由于 ImageLoader init失败，getMemoryCache 不执行， 直接返回null");
        }
    }

    @Override
    public void pause() {
        if (isInited()) {
            super.pause();
        } else {
            Logger.log("ImageLoader", "由于 ImageLoader init失败，pause 不执行");
        }
    }

    @Override
    public void resume() {
        if (isInited()) {
            super.resume();
        } else {
            Logger.log("ImageLoader", "由于 ImageLoader init失败，pause 不执行");
        }
    }
}
