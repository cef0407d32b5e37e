package app.core;

/**
 * Length of a text as shown: a character beyond ASCII (a Chinese character) is as wide as two.
 */
public final class DisplayLengthHelper {
    private DisplayLengthHelper() {
    }

    public static int getDisplayLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }
}
