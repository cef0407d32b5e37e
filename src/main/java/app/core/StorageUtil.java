package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Provides file and folder utility methods.
 */
public abstract class StorageUtil {

    /**
     * Indicates if the primary external storage is removable.
     *
     * @return true if the external storage is removable, always true before API 9.
     */
    @TargetApi(9)
    protected static boolean isExternalStorageRemovable() {
        // before API 9 the external storage is assumed to be removable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        } else {
            return true;
        }
    }

    /**
     * Returns the storage path.
     *
     * @param context the {@link Context}.
     * @return the storage path.
     */
    public static String getStoragePath(Context context) {
        // if the external storage is available, use it, otherwise use internal storage
        if (isExternalStorageAvailable()) {
            // getExternalFilesDir can return null while storage is not ready, so that case falls
            // through to internal storage.
            File cacheDir = context.getExternalFilesDir(null);
            if (cacheDir != null) {
                return cacheDir.getAbsolutePath();
            }
        }
        // Gives an empty string when neither directory is available.
        if(context.getFilesDir() == null ) {
            return "";
        } else {
            return context.getFilesDir().getAbsolutePath();    
        }
    }

    /**
     * Indicates if the external storage of this device is available.
     *
     * @return true if the external storage is available.
     */
    public static boolean isExternalStorageAvailable() {
        // Non-removable storage counts as available even when it is not reported as mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable();
    }    
}
