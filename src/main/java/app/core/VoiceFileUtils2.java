/*
 * Static file helpers for voice recordings kept in the app-private "voice" directory, plus
 * existence, delete and rename wrappers over java.io.File.
 */
package app.core;

import android.content.Context;

import java.io.File;

public class VoiceFileUtils2 {
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static String getVoicePath(String fileName, Context context) {
        // The stored name is the decimal hashCode of fileName, so a negative hash gives a name
        // starting with "-". Two names with equal hashes map to the same path.
        return getVoiceDir(context) + "/" + fileName.hashCode();
    }

    public static String getVoiceDir(Context context) {
        // getDir creates the directory if it does not exist yet.
        return context.getDir("voice", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static void deleteFile(String fullPath) {
        File file = new File(fullPath);
        if (file.exists()) {
            // The boolean results of delete and renameTo are discarded, so a failure goes
            // unnoticed by callers.
            file.delete();
        }
    }

    public static void renameFile(String oldPath,String newPath){
        File file = new File(oldPath);
        if (file.exists()) {
            file.renameTo(new File(newPath));
        }
    }
}
