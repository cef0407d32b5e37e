package app.core;

/**
 * Helpers on file names and on the hex text form of bytes.
 */
public final class FileExtensions {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private FileExtensions() {
    }

    /** Two lower-case hex digits a byte; null gives null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /** The bytes that {@link #toHexString(byte[])} wrote; either case of digit is read. */
    public static byte[] fromHexString(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex digit at " + (i * 2));
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /** The file name that ends the url's path (its extension included), without the query; "" for no url. */
    public static String getExtension(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        return url.substring(url.lastIndexOf('/', end - 1) + 1, end);
    }

    /** A local file name for the url's content: the url's MD5, with the extension of its file name. */
    public static String getFileName(String url) {
        String name = getExtension(url);
        int dot = name.lastIndexOf('.');
        return Md5Util.md5(url) + (dot >= 0 ? name.substring(dot) : "");
    }
}
