/*
 * Single-method callback through which a Bitmap is handed to the receiver.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
