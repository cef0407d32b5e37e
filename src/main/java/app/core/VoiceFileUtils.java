/*
 * Helpers for voice files kept in the app's private "voice" directory. They map a URL to a file
 * path and check, delete or rename files by path.
 */
package app.core;

import android.content.Context;

import java.io.File;

public class VoiceFileUtils {
    public static boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * The file name is url.hashCode(), e.g. "a" gives 97; it can be negative, and URLs with equal
     * hashes share one path.
     */
    public static String getVoicePath(String url, Context context) {
        return getVoiceDir(context) + "/" + url.hashCode();
    }

    /**
     * getDir with mode 0 (MODE_PRIVATE) creates the directory if needed.
     */
    public static String getVoiceDir(Context context) {
        return context.getDir("voice", 0).getAbsolutePath();
    }

    /**
     * Does nothing when the file is missing, and the delete result is discarded.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void renameFile(String originFilePath, String newFilePath) {
        File originFileFile = new File(originFilePath);
        if (originFileFile.exists()) {
            originFileFile.renameTo(new File(newFilePath));
        }
    }
}
