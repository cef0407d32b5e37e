package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris for local files that other apps may open: a content Uri from the app's FileProvider
 * (authority package name + ".provider") from Android 7 on, a file Uri before.
 */
public final class FileUriUtils {
    private FileUriUtils() {
    }

    public static Uri getFileUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }
}
