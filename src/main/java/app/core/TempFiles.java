package app.core;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files in the process temp directory (on Android, the app's cache directory).
 */
public final class TempFiles {
    private TempFiles() {
    }

    /**
     * Creates a new empty temp file and returns its file Uri, or null when it can't be created.
     */
    public static Uri createTempFileUri() {
        try {
            File file = File.createTempFile("tmp_", ".jpg");
            return Uri.fromFile(file);
        } catch (IOException e) {
            Logger.logError("createTempFileUri: " + e.getMessage());
            return null;
        }
    }
}
