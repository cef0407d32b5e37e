// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the camera
// module. It hands a page's photo requests to the app's adapter, which it releases when the instance ends.
package com.quavivik.lamar.imageselector;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quavivik.lamar.core.module.LamarModule;

import app.core.ImageInfo;

public class CameraModule extends LamarModule {
    private CameraDelegate adapter;

    public CameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void setCameraAdapter(CameraDelegate adapter) {
        this.adapter = adapter;
    }

    @Override
    public String getName() {
        return "LamarCamera";
    }

    @Override
    public void destroy() {
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
    }

    public interface CameraDelegate {
        void release();

        void takePhoto(Context context, boolean isSquare, PhotoCallback callback);

        ImageInfo processImage(Context context, String path, boolean isSquare, int width, int height);
    }

    public interface PhotoCallback {
        void onPhotoTaken(String path);

        void onError(String code, String message);
    }
}
