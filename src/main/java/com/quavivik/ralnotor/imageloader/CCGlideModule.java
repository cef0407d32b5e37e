/*
 * Sets up the app-wide Glide configuration. It shrinks the library's computed memory cache and
 * bitmap pool to three quarters of their defaults, and installs a size-capped disk cache only when
 * a cache directory can be prepared. It also routes GlideUrl loads through an OkHttp client built
 * by RetrofitServiceFactory. Glide calls applyOptions while building its instance and
 * registerComponents after it; manifest module parsing is turned off so that only this module
 * contributes.
 */
package com.quavivik.ralnotor.imageloader;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;
import java.io.InputStream;

import app.core.FileUtils3;
import app.core.RetrofitServiceFactory;
import app.core.StorageUtils2;
import okhttp3.Interceptor;

/**
 * 配置 glide 的内存缓存、磁盘缓存和网络加载组件
 */
public class CCGlideModule extends AppGlideModule {

    public static final String CACHE_DIR_NAME = "glide_pics";

    /**
     * 磁盘缓存大小
     */
    private static final int DISK_CACHE_SIZE_BYTES = 32 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The calculator derives default sizes from the device's memory class and screen size, and
        // they are read here only as a base for scaling.
        MemorySizeCalculator memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = memorySizeCalculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = memorySizeCalculator.getBitmapPoolSize();

        // Both budgets are cut to 75% and truncated by the int cast, e.g. a default of 10,000,001
        // bytes becomes 7,500,000.
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 0.75);
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 0.75);
        //打印内存占用的情况
        Log.d("CCGlideModule", "defaultMemoryCacheSize: " + defaultMemoryCacheSize + " " + "customMemoryCacheSize: " + customMemoryCacheSize +
                " " + "defaultBitmapPoolSize: " + defaultBitmapPoolSize + " " + "customBitmapPoolSize: " + customBitmapPoolSize);
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        // If no cache path is available, or the glide_pics subdirectory cannot be ensured,
        // setDiskCache is skipped and Glide keeps its own default disk cache.
        String downloadDirectoryPath = StorageUtils2.getDiskCachePath(context);
        File targetDownPicDir = null;
        if (downloadDirectoryPath != null) {
            targetDownPicDir = FileUtils3.ensureDirectory(downloadDirectoryPath + File.separator + CACHE_DIR_NAME);
        }
        if (targetDownPicDir != null) {
            // The cap is 32 × 1024 × 1024 = 33,554,432 bytes.
            builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, DISK_CACHE_SIZE_BYTES));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //注册自定义的网络加载器,替换默认的网络框架
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(RetrofitServiceFactory.createOkHttpClient(new Interceptor[]{null})));
    }

    //关闭 glide 的 ManifestParsingEnabled，为 true 的话 glide 会去解析 AndroidManifest 中声明的 GlideModule
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
