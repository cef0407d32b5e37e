package app.core;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The photo picker's cropper: loads the picked image through the app's image loader and hands the bitmap to the
 * crop screen, or tells it that loading failed or was cancelled.
 */
public class ChatEventListener implements ImageCropper {

    @Override
    public void cropImage(String imagePath, final CropCallback callback) {
        ImageLoaderHelper helper = ImageLoaderHelper.getInstance();
        helper.loadImage(imagePath, null, helper.getDefaultOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onCropped(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onError();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onCancel();
            }
        });
    }
}
