package app.core;

/**
 * Numbers as the strings that SQL selection arguments take.
 */
public class StringConverter {

    public static String fromInt(int value) {
        return String.valueOf(value);
    }

    public static String fromLong(long value) {
        return String.valueOf(value);
    }
}
