package app.core;

import java.io.File;

/**
 * Removes the files of a folder, sub-folders included, that were last changed longer ago than a
 * given age.
 */
public final class FileCleaner {

    private FileCleaner() {
    }

    /** Deletes the files under dir last modified more than maxAgeSeconds ago. */
    public static void trimOldFiles(File dir, long maxAgeSeconds) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAgeSeconds * 1000L;
        for (File file : files) {
            if (file.isDirectory()) {
                trimOldFiles(file, maxAgeSeconds);
            } else if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
