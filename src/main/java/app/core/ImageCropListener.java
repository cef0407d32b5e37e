/*
 * Callback for crop changes, giving the local file path and three integer codes.
 */
package app.core;

public interface ImageCropListener {
    void onCropChanged(String localPath, int imageType, int cropType, int changedType);
}
