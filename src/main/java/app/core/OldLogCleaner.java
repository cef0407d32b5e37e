package app.core;

import android.content.Context;

import java.io.File;

/**
 * Removes the temporary log files that earlier runs left in the cache folder "bi_temp".
 */
public class OldLogCleaner {

    static final String TEMP_DIR = "bi_temp";

    public static void deleteOldTempLogs() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        File[] files = new File(context.getCacheDir(), TEMP_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                BILogger.logError("delete temp log fail: " + file.getPath());
            }
        }
    }
}
