package app.core;

/**
 * Turns numbers into the plain decimal text that statistics and attributes store.
 */
public final class TimestampFormatter {

    private TimestampFormatter() {
    }

    public static String format(long value) {
        return String.valueOf(value);
    }
}
