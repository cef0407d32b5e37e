package app.core;

import android.graphics.Bitmap;

/**
 * Receives either a decoded bitmap or a failure message from ImageLoader5.loadBitmap.
 */
public interface ImageLoadListener {
    /**
     * 请求成功
     * @param bitmap {@link Bitmap}
     */
    void onSuccess(Bitmap bitmap);

    /**
     * 请求失败
     * @param message 失败原因
     */
    void onFailure(String message);
}
