package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The intents of the photo selector (album pick, camera capture) and the files behind the Uris
 * that they give back. A crop is written to one file in the cache dir, "cropped.jpg".
 */
public class PhotoIntentUtils {

    private static final String CROPPED_FILE_NAME = "cropped.jpg";

    /** An album pick of one image; the request code is the caller's to use. */
    public static Intent createGalleryIntent(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** A camera capture that writes the photo to output. */
    public static Intent createCameraIntent(Context context, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Where a crop is saved: a file Uri in the app's cache dir. */
    public static Uri getCropOutputUri(Context context) {
        return Uri.fromFile(new File(StorageUtils2.getCacheDirPath(context), CROPPED_FILE_NAME));
    }

    /**
     * The file path behind a file Uri, or the media store's data column of a content Uri; null
     * when neither gives one.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static File getFileFromUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        return path == null ? null : new File(path);
    }
}
