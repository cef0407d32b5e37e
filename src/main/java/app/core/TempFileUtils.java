package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The file that the camera writes a taken photo to: a new one in the app's image folder for each
 * photo, and the path of the last one.
 */
public class TempFileUtils {
    private static String sImagePath;

    /** A new file for the next photo, or null when the folder can't be had. */
    public static Uri createImageUri(Context context) {
        File dir = StorageUtils2.getImageDir(context);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        sImagePath = file.getAbsolutePath();
        return Uri.fromFile(file);
    }

    public static Intent createCameraIntent(Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return intent;
    }

    public static String getImagePath() {
        return sImagePath;
    }
}
