package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves bitmaps as image files in a folder of the device's pictures and tells the media scanner,
 * so that they show in the gallery.
 */
public final class ImageFileUtils {

    private ImageFileUtils() {
    }

    /** Saves the bitmap as a PNG in the named pictures folder; gives whether it was saved. */
    public static boolean saveImage(Context context, Bitmap bitmap, String folderName) {
        return saveImageFile(context, bitmap, folderName) != null;
    }

    /** Saves the bitmap as a PNG in the named pictures folder; gives the file's path, or null. */
    public static String saveImageFile(Context context, Bitmap bitmap, String folderName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        return write(context, bitmap, dir, Bitmap.CompressFormat.PNG, 100, ".png");
    }

    /** Saves the bitmap as a JPEG of the given quality in the app's pictures; gives the path, or null. */
    public static String saveBitmapCompressed(Context context, Bitmap bitmap, int quality) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return write(context, bitmap, dir, Bitmap.CompressFormat.JPEG, quality, ".jpg");
    }

    private static String write(Context context, Bitmap bitmap, File dir, Bitmap.CompressFormat format, int quality, String suffix) {
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + suffix);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            Logger.error("ImageFileUtils", "save image failed: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
