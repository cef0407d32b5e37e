/*
 * Callback contract for the result of a crop: bitmap, cancellation or failure.
 */
package app.core;

import android.graphics.Bitmap;

public interface CropCallback
{

    public abstract void onCropped(Bitmap bitmap);

    public abstract void onCancel();

    public abstract void onError();
}
