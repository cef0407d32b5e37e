package app.core;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileHelper {

    /**
     * Creates the file and its missing parent folders. Returns the file, or null when it could not
     * be created.
     */
    public static File createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
