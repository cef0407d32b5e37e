/*
 * Adapts the image picker's ImageLoader to the app's shared image loader helper, showing local
 * files with display options fetched once at construction.
 */
package com.quavivik.ralnotor.core.imagepick.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

import app.core.ImageLoaderHelper;

public class UILImageLoader implements ImageLoader {
    private DisplayImageOptions mImageOptions;
    public UILImageLoader(){
        mImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions();
    }
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        //配置URL
        Uri imgUri = Uri.fromFile(new File(path));
        ImageLoaderHelper.getInstance().displayImage(Uri.decode(imgUri.toString()), imageView, mImageOptions);
    }

    @Override
    public void clearMemoryCache() {
    }
}
