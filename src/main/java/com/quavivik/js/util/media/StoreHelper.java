/*
 * Builds and creates directories on external storage: a per-package folder under the storage root,
 * and an application cache directory with image, object, data, audio and video subfolders. The
 * subfolder paths are built from getExternalCachePath, and each *Dir method calls mkdirs before
 * returning.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import app.core.SdkVersion;

/**
 * I provided some tool functions to get directory on sdcard. e.g. {@link #getSDCardStorePath(Context)}
 */
public class StoreHelper {

    /**
     * Read once, when the class loads, so later changes to the storage root are not seen.
     */
    private static final String EXTERNAL_DIR_PATH;

    private static String PARENT_SHORT_PATH = "/HJApp";

    static {
        EXTERNAL_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The last package segment is used, so a package named com.example.app gives EXTERNAL_DIR_PATH
     * + PARENT_SHORT_PATH + "/app"; a name with no dot is used whole.
     */
    public static String getSDCardStorePath(Context context) {

        String pgName = context.getPackageName();
        int begIndex = pgName.lastIndexOf('.');
        if (begIndex >= 0) {
            pgName = pgName.substring(begIndex + 1);
        }
        return EXTERNAL_DIR_PATH + PARENT_SHORT_PATH + "/" + pgName;
    }

    public static File getSDCardStoreDir(Context context) {
        String sdCardPath = getSDCardStorePath(context);
        File dir = new File(sdCardPath);
        // The mkdirs result is ignored, so the directory is returned even if creating it failed.
        dir.mkdirs();
        return dir;
    }

    /**
     * Returns the directory on the external filesystem where the application can place
     * cache files it owns, creating it and a .nomedia file in it if needed.
     * 
     * @param context
     * @return the application-specific cache directory, or null if it does not exist
     */
    public static File getExternalCacheDir(Context context) {
        File dir = null;
        if (SdkVersion.isSdkAtLeast8()) {
            dir = context.getExternalCacheDir();
        }

        // Used when SdkVersion.isSdkAtLeast8() is false or getExternalCacheDir returned null.
        if (dir == null) {
            String dirName = "/Android/data/" + context.getPackageName();
            dir = new File(EXTERNAL_DIR_PATH + dirName);
        }

        dir.mkdirs();

        // auto create .nomedia and ignore the directory
        // so its not included in the media library
        File nomedia = new File(dir.getAbsolutePath() + "/.nomedia");
        // Creating the .nomedia file happens only once; an IOException is logged and the directory
        // is still returned.
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null is returned only when the directory still does not exist after mkdirs.
        return dir.exists() ? dir : null;
    }

    public static String getExternalCachePath(Context context) {
        File dir = getExternalCacheDir(context);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * When getExternalCachePath returns "", this and the other subfolder paths are just the
     * separator followed by the subfolder name.
     */
    public static String getExternalImageCachePath(Context context) {
        return getExternalCachePath(context) + File.separator + "image";
    }

    public static File getExternalImageCacheDir(Context context) {
        File dir = new File(getExternalImageCachePath(context));
        dir.mkdirs();
        return dir;
    }

    public static String getExternalObjectCachePath(Context context) {
        return getExternalCachePath(context) + File.separator + "object";
    }

    public static File getExternalObjectCacheDir(Context context) {
        File dir = new File(getExternalObjectCachePath(context));
        dir.mkdirs();
        return dir;
    }

    public static String getExternalDataCachePath(Context context) {
        return getExternalCachePath(context) + File.separator + "data";
    }

    public static File getExternalDataCacheDir(Context context) {
        File dir = new File(getExternalDataCachePath(context));
        dir.mkdirs();
        return dir;
    }

    public static String getExternalAudioCachePath(Context context) {
        return getExternalCachePath(context) + File.separator + "audio";
    }

    /**
     * Used by the audio player's constructor as its cache directory.
     */
    public static File getExternalAudioCacheDir(Context context) {
        File dir = new File(getExternalAudioCachePath(context));
        dir.mkdirs();
        return dir;
    }

    public static String getExternalVideoCachePath(Context context) {
        return getExternalCachePath(context) + File.separator + "video";
    }

    public static File getExternalVideoCacheDir(Context context) {
        File dir = new File(getExternalVideoCachePath(context));
        dir.mkdirs();
        return dir;
    }
}
