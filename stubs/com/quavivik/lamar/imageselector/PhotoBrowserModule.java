// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the photo
// browser module. It hands a page's album requests to the app's adapter, which it releases when the
// instance ends.
package com.quavivik.lamar.imageselector;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quavivik.lamar.core.module.LamarModule;

import java.util.List;

import app.core.ImageInfo;

public class PhotoBrowserModule extends LamarModule {
    private PhotoBrowserDelegate adapter;

    public PhotoBrowserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void setPhotoBrowserAdapter(PhotoBrowserDelegate adapter) {
        this.adapter = adapter;
    }

    @Override
    public String getName() {
        return "LamarPhotoBrowser";
    }

    @Override
    public void destroy() {
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
    }

    public interface PhotoBrowserDelegate {
        void release();

        void selectPhotos(Context context, boolean isSquare, int maxWidth, PhotoCallback callback);

        ImageInfo processImage(Context context, String path, boolean isSquare, int width, int height);
    }

    public interface PhotoCallback {
        void onPhotosSelected(List<String> paths);

        void onError(String code, String message);
    }
}
