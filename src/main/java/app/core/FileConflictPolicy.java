package app.core;

import java.io.File;
import java.io.InputStream;

/**
 * Checks a download against its checksum: a finished file may take the place of the target only
 * when it matches the checksum the server gave (its etag). The checks also serve strings, bytes
 * and streams; encode writes a digest as the checksum's text.
 */
public abstract class FileConflictPolicy {

    public static FileConflictPolicy getDefault() {
        return Md5FileVerifier.create();
    }

    public boolean shouldOverwrite(String etag, File file) {
        return verifyFile(etag, file);
    }

    public abstract boolean verifyFile(String checksum, File file);

    public abstract boolean verifyString(String checksum, String resource);

    public abstract boolean verifyBytes(String checksum, byte[] resource);

    public abstract boolean verifyStream(String checksum, InputStream inputStream);

    protected abstract String encode(byte[] input);
}
