package app.core;

/**
 * Turns ids, counts and status codes into the strings that SQL selection arguments, journal
 * fields and request headers take, and parses them back.
 */
public final class IdFormatter {

    private IdFormatter() {
    }

    public static String format(long value) {
        return String.valueOf(value);
    }

    public static String format(Object value) {
        return String.valueOf(value);
    }

    /**
     * The numeric id a slot id string stands for: "1024" gives 1024.
     */
    public static int formatId(String id) {
        return Integer.parseInt(id);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static String formatLong(long value) {
        return String.valueOf(value);
    }

    public static String formatNumber(long value) {
        return String.valueOf(value);
    }

    public static String formatNumber(Object value) {
        return String.valueOf(value);
    }

    public static String formatStatus(int status) {
        return String.valueOf(status);
    }

    public static String formatValue(long value) {
        return String.valueOf(value);
    }

    public static String formatValue(Object value) {
        return String.valueOf(value);
    }

    public static String formatTimestamp(long time) {
        return String.valueOf(time);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String longToString(long value) {
        return String.valueOf(value);
    }

    public static int parseInt(String value) {
        return Integer.parseInt(value);
    }

    /**
     * The time a timestamp header carries, or -1 when it is missing or no number, which matches no request's start.
     */
    public static long parseTimestamp(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
