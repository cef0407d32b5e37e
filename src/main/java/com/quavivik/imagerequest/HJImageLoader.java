/*
 * Wraps the Universal Image Loader singleton. init configures caches and threading once, and the
 * display methods load a URI into an ImageView using option presets chosen by LOADER_CONFIG. Each
 * ImageView carries, as a view tag under R.id.hj_imageloader_tag_uri, the URI it was last asked to
 * show. displayImageWithOptions sets that tag before loading and clears it if loading fails, and
 * displayResourceImage compares against it to avoid resetting the same drawable. The loadImage
 * variants fetch a bitmap for a listener without any view, and the disk-cache helpers read or
 * clear the cache that init set up.
 */
package com.quavivik.imagerequest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import app.core.BaseImageLoadingListener;
import app.core.DisplayUtils;
import app.core.GuardedImageDisplayer;
import app.core.ImageOptions;
import app.core.ImageDisplayOptions;
import app.core.ResourceUriUtils;

/**
 * 封装图片加载类，提供各种场景下的简单快捷的图片加载方案，如果有定制的，还可直接获取ImageLoader。
 *
 */
public class HJImageLoader {
    public enum LOADER_RES {
        DRAWABLE,
        ASSETS,
        PROVIDER,
        FILE
    }

    public enum LOADER_CONFIG{
        DEFAULT,
        AVATAR,
        BIG,
    }

    /**
     * init must run before any other method here, because the library singleton refuses to load
     * until it has a configuration.
     */
    private static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }


    /**
     * Configration for UIL
     */
    public static void init(Context context) {
        DisplayImageOptions imageOptions = ImageOptions.defaultOptions().toDisplayImageOptions();
        // The memory cache gets 13% of the app's available memory, and the disk cache is capped at
        // 200 * 1024 * 1024 = 209,715,200 bytes and 300 files. Images written to disk are limited
        // to the screen size, and tasks run first-in first-out at two below normal thread
        // priority.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(13)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileCount(300)
                .diskCacheExtraOptions(DisplayUtils.getScreenSize(context).x,
                        DisplayUtils.getScreenSize(context).y, null).tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(imageOptions);
        getImageLoader().init(builder.build());
    }

    public static void resume() {
        getImageLoader().resume();
    }

    public static void pause() {
        getImageLoader().pause();
    }


    /*******************************************************************
     *  UIL Auxiliary functions
     *******************************************************************/
    public static void displayImage(String imageUri, ImageView imageView) {
        HJImageLoader.displayImageWithOptions(imageUri, imageView, HJImageLoader.getOptionsByConfig(LOADER_CONFIG.DEFAULT));
    }

    /**
     * 加载指定类型的图片
     */
    public static void displayImageWithConfig(String imageUri, ImageView imageView, LOADER_CONFIG config) {
        HJImageLoader.displayImageWithOptions(imageUri, imageView, HJImageLoader.getOptionsByConfig(config));
    }


    /**
     * 加载指定类型的图片
     */
    public static void displayImageWithOptions(String imageUri, ImageView imageView, ImageDisplayOptions imageOptions) {
        DisplayImageOptions options = null;
        if (imageOptions != null) {
            // Only a missing displayer is filled in, and it is set on the caller's own options
            // object, so reusing that object for another URI keeps the displayer made for this
            // one.
            if (imageOptions.getDisplayer() == null)
                imageOptions.setDisplayer(new GuardedImageDisplayer(imageUri));

            // When imageOptions is null, null options go to the library, which then uses the
            // default display options given in init.
            options = imageOptions.toDisplayImageOptions();
        }

        // The tag is written before the request, so the match checks reflect the newest URI even
        // while loading is still in progress.
        setViewTag(imageUri, imageView);

        getImageLoader().displayImage(imageUri, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // Clearing the tag on failure lets later match checks treat the view as showing
                // nothing.
                clearViewTag(view);
            }
        });
    }

    /**
     * 加载资源图
     */
    public static void displayResourceImage(int drawableId, ImageView imageView) {
        String uri = ResourceUriUtils.drawableUri(drawableId);
        // Skips setImageResource when the view already carries this drawable's URI; for a null
        // view the mismatch check returns false, so nothing happens.
        if (isViewTagMismatching(uri, imageView)) {
            setViewTag(uri, imageView);
            imageView.setImageResource(drawableId);
        }
    }

    /*******************************************************************
     *  UIL Auxiliary functions
     *******************************************************************/
    public static void loadImage(String imageUri,
                                 BaseImageLoadingListener loadingListener) {
        getImageLoader().loadImage(imageUri, loadingListener);
    }


    /**
     * 加载指定类型的图片
     */
    public static void loadImageWithOptions(String imageUri, ImageDisplayOptions imageOptions,
                                            BaseImageLoadingListener loadingListener) {
        // imageOptions must be non-null here, unlike in displayImageWithOptions.
        getImageLoader().loadImage(imageUri, null, imageOptions.toDisplayImageOptions(), loadingListener);
    }


    /**
     * 加载指定尺寸的图片
     */
    public static void loadImageWithSizeAndOptions(String imageUri, ImageSize imageSize,
                                                   ImageDisplayOptions options, BaseImageLoadingListener loadingListener) {
        getImageLoader().loadImage(imageUri, imageSize, options.toDisplayImageOptions(), loadingListener);
    }

    private static ImageDisplayOptions getOptionsByConfig(LOADER_CONFIG config)
    {
        // No current LOADER_CONFIG constant reaches the default branch; each one has its own case.
        switch (config)
        {
            case DEFAULT:
                return ImageOptions.defaultOptions();
            case AVATAR:
                return ImageOptions.avatarOptions();
            case BIG:
                return ImageOptions.largeOptions();
            default:
                return ImageOptions.defaultOptions();
        }
    }



    /**
     * 判断imgUrl是否匹配
     */
    public static boolean isViewTagMatching(String preImgUrl, View view) {

        // Returns true only when the tag is a non-empty String equal to preImgUrl; a null view, a
        // missing tag, a non-String tag or an empty tag all give false.
        if (view == null)
            return false;

        Object object = view.getTag(R.id.hj_imageloader_tag_uri);
        if (object == null)
            return false;

        if (object instanceof String) {
            String currentImgUrl = String.valueOf(object);
            if (!TextUtils.isEmpty(currentImgUrl) && currentImgUrl.equals(preImgUrl))
                return true;
        }

        return false;
    }

    /**
     * 判断imgUrl是否不匹配
     */
    public static boolean isViewTagMismatching(String preImgUrl, View view) {

        // This is not the exact negation of isViewTagMatching, because a null view gives false
        // here too, so callers treat a missing view as nothing to update. A missing, non-String,
        // empty or different tag gives true.
        if (view == null)
            return false;

        Object object = view.getTag(R.id.hj_imageloader_tag_uri);
        if (object == null)
            return true;

        if (object instanceof String) {
            String currentImgUrl = String.valueOf(object);
            if (TextUtils.isEmpty(currentImgUrl) || !currentImgUrl.equals(preImgUrl)) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * 设置view的tag
     */
    public static void setViewTag(String tagUrl, View view) {

        if (view == null) {
            return;
        }
        view.setTag(R.id.hj_imageloader_tag_uri, tagUrl);
    }

    /**
     * 清空view的tag
     */
    public static void clearViewTag(View view) {

        if (view == null) {
            return;
        }
        // Storing null under the key removes the URI, so both match checks see no tag.
        view.setTag(R.id.hj_imageloader_tag_uri, null);
    }


    public static String buildUri(String path, LOADER_RES type)
    {
        String uri = "";
        switch (type)
        {
            case DRAWABLE:
                uri = "drawable://" + path;
                break;
            case ASSETS:
                uri = "assets://" + path;
                break;
            case PROVIDER:
                uri = "content://" + path;
                break;
            case FILE:
                uri = "file://" + path;
            default:
                break;
        }
        return uri;
    }

    /**
     * returns null if file not found
     */
    public static File getCachedFile(String uri) {
        return getDiskCache().get(uri);
    }

    public static File getCacheDirectory() {
        return getDiskCache().getDirectory();
    }

    public static void clearCache() {
        getDiskCache().clear();
    }

    /**
     * Every cache helper goes through the library's disk cache, which exists only after init.
     */
    private static DiskCache getDiskCache() {
        return getImageLoader().getDiskCache();
    }


}
