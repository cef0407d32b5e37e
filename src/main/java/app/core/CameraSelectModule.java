/*
 * Lets the camera module take a photo through the shared image selector. takePhoto installs a
 * result callback on ImageSelectorHelper and then opens the chooser activity, while processImage
 * hands a path to ImageFileHelper for resizing or copying.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;
import com.quavivik.lamar.imageselector.CameraModule;

import java.util.ArrayList;

public class CameraSelectModule implements CameraModule.CameraDelegate {

    @Override
    public void release() {

    }

    @Override
    public void takePhoto(Context context, boolean isSquare, final CameraModule.PhotoCallback callback) {

        // The callback is installed before the launch; context must be an Activity, since it is
        // cast below.
        ImageSelectorHelper.getInstance().setCallback(new ImageSelectorHelper.SelectCallback() {
            @Override
            public void onSuccess(ArrayList<String> imagePaths) {
                // Only the first returned path is passed on as the photo.
                callback.onPhotoTaken(imagePaths.get(0));
            }

            @Override
            public void onFailure(String message) {
                callback.onError("error", message);
            }
        });
        SelectCameraOrAlbumBlankActivity.launchWithType((Activity) context, 0);
    }

    @Override
    public ImageInfo processImage(Context context, String path, boolean isSquare, int width, int height) {
        ImageInfo imageInfo = ImageFileHelper.prepareImage(context, path, isSquare, width, height);
        return imageInfo;
    }
}
