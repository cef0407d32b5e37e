package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The day texts that the date pickers show and read back ("yyyy-MM-dd"), and the promotion times they stand for. */
public class DateFormatter {
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** The day a picker's text names, or null when the text is no day. */
    public static Date parse(String text) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A picker's day text in the server's form, or the text itself when it is no day. */
    public static String toApiDate(String text) {
        Date date = parse(text);
        return date == null ? text : new SimpleDateFormat(TimeFormatter.SERVER_PATTERN, Locale.US).format(date);
    }

    /** A server time as the day text that a picker shows, or "" when there is none. */
    public static String toDisplayText(String serverTime) {
        Date date = TimeFormatter.parseDate(serverTime);
        return date == null ? "" : new SimpleDateFormat(DAY_PATTERN, Locale.US).format(date);
    }

    /** Milliseconds of a server time or day text, 0 when it is none. */
    public static long toMillis(String text) {
        return TimeFormatter.parseTime(text);
    }

    /** -1, 0 or 1 as the first time is before, at or after the second; whenUnknown when either is no time. */
    public static int compare(String first, String second, int whenUnknown) {
        Date a = TimeFormatter.parseDate(first);
        Date b = TimeFormatter.parseDate(second);
        return a == null || b == null ? whenUnknown : Integer.signum(a.compareTo(b));
    }

    /** Whether the time, or the end of the day that the text names, is still to come. */
    public static boolean isAfterNow(String text) {
        Date date = TimeFormatter.parseDate(text);
        if (date == null) {
            return false;
        }
        long end = parse(text) != null && text.trim().length() == DAY_PATTERN.length() ? date.getTime() + DAY_MILLIS - 1 : date.getTime();
        return end > System.currentTimeMillis();
    }

    /** A day text as the server time of that day's last second; a server time stays as it is. */
    public static String toEndTime(String text) {
        Date day = text == null || text.trim().length() != DAY_PATTERN.length() ? null : parse(text);
        return day == null ? text : new SimpleDateFormat(TimeFormatter.SERVER_PATTERN, Locale.US).format(new Date(day.getTime() + DAY_MILLIS - 1000));
    }

    /** A promotion's time as "begin day - end day". */
    public static String formatDateRange(String begin, String end) {
        return toDisplayText(begin) + " - " + toDisplayText(end);
    }
}
