package app.core;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders. Everything lies under the app's storage path (external files when
 * available, else internal files, see {@link StorageUtil}); cache folders lie under the app's cache
 * directory. Each folder is created when asked for.
 */
public final class StorageUtils2 {
    private static final String AUDIO = "audio";
    private static final String IMAGE = "image";
    private static final String DOWNLOAD = "download";
    private static final String DATA = "data";
    private static final String IMAGE_CACHE = "image_cache";
    private static final String DISK_CACHE = "disk_cache";
    private static final String LOCAL_CACHE = "local_cache";

    private StorageUtils2() {
    }

    public static String getRootPath(Context context) {
        return StorageUtil.getStoragePath(context);
    }

    public static String getStoragePath(Context context) {
        return getStorageDir(context).getAbsolutePath();
    }

    public static File getStorageDir(Context context) {
        return ensure(new File(getRootPath(context)));
    }

    public static String getDefaultStorageDir(Context context) {
        return getDownloadDir(context);
    }

    public static String getDownloadDir(Context context) {
        return ensure(new File(getStorageDir(context), DOWNLOAD)).getAbsolutePath();
    }

    public static File getAudioDir(Context context) {
        return ensure(new File(getStorageDir(context), AUDIO));
    }

    public static File getImageDir(Context context) {
        return ensure(new File(getStorageDir(context), IMAGE));
    }

    public static String getDataDir(Context context) {
        return ensure(new File(getStorageDir(context), DATA)).getAbsolutePath();
    }

    /** The app's cache directory: external cache when there is one, else internal. */
    public static String getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return ensure(dir).getAbsolutePath();
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDirectory(context);
    }

    public static String getImageCacheDir(Context context) {
        return ensure(new File(getCacheDirectory(context), IMAGE_CACHE)).getAbsolutePath();
    }

    public static String getDiskCachePath(Context context) {
        return ensure(new File(getCacheDirectory(context), DISK_CACHE)).getAbsolutePath();
    }

    public static File getLocalCacheDir(Context context) {
        return ensure(new File(getCacheDirectory(context), LOCAL_CACHE));
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
