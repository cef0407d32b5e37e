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

    public static String format(float value) {
        return String.valueOf(value);
    }

    public static String format(boolean value) {
        return String.valueOf(value);
    }

    /** The text as an int; 0 when it is empty or no number ("3.0" counts as 3). */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return (int) parseFloat(value);
        }
    }

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return (long) parseFloat(value);
        }
    }

    public static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** True only for "true" (in any case) and "1". */
    public static boolean parseBoolean(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /** The number of a dimension text without its unit: "12dp" gives "12". */
    public static String cleanValue(String value) {
        return value == null ? null : value.trim().replaceAll("[a-zA-Z%]+$", "");
    }
}
