/*
 * Contract for cropping the image at a path and reporting through a CropCallback.
 */
package app.core;

public interface ImageCropper
{
    public void cropImage(String imagePath, CropCallback callback);
}
