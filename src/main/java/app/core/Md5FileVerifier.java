/*
 * Checks whether a file, string, byte array or stream hashes to an expected MD5 value. Files and
 * strings are routed to verifyStream and verifyBytes, which feed the data to a fresh MD5
 * MessageDigest, pass the raw digest to the subclass's encode and compare the text with the
 * expected value ignoring case. Bad input and I/O or algorithm failures give false instead of an
 * exception.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件完整性校验器，算法为MD5
 */
public abstract class Md5FileVerifier extends FileConflictPolicy {

    /**
     * Returns the variant whose encode writes lower-case hex digits.
     */
    public static Md5FileVerifier create() {
        // Its constructor is private, so this factory is how callers get one.
        return new HexEncodingVerifier();
    }

    @Override
    public boolean verifyFile(String md5, File file) {
        if (TextUtils.isEmpty(md5) || file == null) {
            return false;
        }

        try {
            // verifyStream closes this stream in its finally block; a missing file counts as a
            // mismatch.
            return verifyStream(md5, new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean verifyString(String md5, String resource) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(resource)) {
            return false;
        }

        // getBytes uses the platform default charset, so a non-ASCII string's digest depends on
        // it.
        return verifyBytes(md5, resource.getBytes());
    }

    @Override
    public boolean verifyBytes(String md5, byte[] resource) {
        if (TextUtils.isEmpty(md5) || resource == null) {
            return false;
        }

        try {
            MessageDigest digest = newDigest();

            digest.update(resource);

            String digestStr = encode(digest.digest());
            // Both sides are lower-cased, so an upper-case expected hex value still matches.
            return md5.toLowerCase().equals(digestStr.toLowerCase());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean verifyStream(String md5, InputStream inputStream) {
        if (TextUtils.isEmpty(md5) || inputStream == null) {
            return false;
        }

        try {
            MessageDigest digest = newDigest();

            int read;
            byte[] buf = new byte[BUFFER_SIZE];

            // Only the count actually read is hashed, so a short last read of, say, 300 bytes
            // ignores the stale bytes left in the buffer.
            while ((read = inputStream.read(buf)) != -1) {
                digest.update(buf, 0, read);
            }

            String digestStr = encode(digest.digest());
            return md5.toLowerCase().equals(digestStr.toLowerCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Closed on every path, even on a match, so the caller cannot reuse the stream.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private MessageDigest newDigest() throws NoSuchAlgorithmException {
        // A new instance per call, so concurrent checks share no digest state.
        return MessageDigest.getInstance("MD5");
    }

    @Override
    protected abstract String encode(byte[] input);

    private static final int BUFFER_SIZE = 1024;

    static class HexEncodingVerifier extends Md5FileVerifier {

        private HexEncodingVerifier() {
        }

        @Override
        protected String encode(byte[] input) {
            return FileExtensions.toHexString(input);
        }
    }
}
