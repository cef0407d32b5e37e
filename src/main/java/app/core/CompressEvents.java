/*
 * String names for events marking the start and end of image compression, one pair for the photo
 * browser and one for the camera.
 */
package app.core;

public class CompressEvents {
    public static final String PHOTO_BROWSER_COMPRESS_START = "LamarPhotoBrowser_COMPRESS_START";
    public static final String PHOTO_BROWSER_COMPRESS_END = "LamarPhotoBrowser_COMPRESS_END";

    public static final String CAMERA_COMPRESS_END = "LamarCamera_COMPRESS_END";
    public static final String CAMERA_COMPRESS_START = "LamarCamera_COMPRESS_START";
}
