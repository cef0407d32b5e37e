/*
 * Lets the photo browser module pick images through the shared image selector. selectPhotos
 * installs a result callback on ImageSelectorHelper and then opens the chooser, and processImage
 * delegates to ImageFileHelper.prepareImage.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;
import com.quavivik.lamar.imageselector.PhotoBrowserModule;

import java.util.ArrayList;

public class ImageSelectorModule implements PhotoBrowserModule.PhotoBrowserDelegate {

    @Override
    public void release() {

    }


    @Override
    public void selectPhotos(Context context, boolean isSquare, int maxWidth, final PhotoBrowserModule.PhotoCallback callback) {
        ImageSelectorHelper.getInstance().setCallback(new ImageSelectorHelper.SelectCallback() {
            @Override
            public void onSuccess(ArrayList<String> imagePaths) {
                // Every selected path is passed on, while failures are reported with an empty
                // error code; context must be an Activity, as it is cast below.
                callback.onPhotosSelected(imagePaths);
            }

            @Override
            public void onFailure(String message) {
                callback.onError("", message);
            }
        });

        SelectCameraOrAlbumBlankActivity.launchWithImages((Activity) context, null, maxWidth, 1);

    }

    @Override
    public ImageInfo processImage(Context context, String path, boolean isSquare, int width, int height) {
        return ImageFileHelper.prepareImage(context, path, isSquare, width, height);
    }
}
