/*
 * Callback that receives a loaded Bitmap on success or onError on failure, and also serves as a
 * crop callback.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapLoadCallback extends ErrorCallback, com.isseiaoki.simplecropview.callback.CropCallback {

    void onSuccess(Bitmap bmp);

    @Override
    void onError();
}
