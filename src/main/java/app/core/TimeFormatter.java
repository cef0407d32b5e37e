package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time parsing and display helpers for server dates (yyyy-MM-dd'T'HH:mm:ssZ), plain dates and
 * durations. Parse failures give 0 or null; format failures give an empty string.
 */
public class TimeFormatter {

    public static final String SERVER_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String[] PARSE_PATTERNS = {
            SERVER_PATTERN, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", FULL_PATTERN, DISPLAY_PATTERN, DATE_PATTERN
    };

    private static SimpleDateFormat formatter(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    // ---------------------------------------------------------------- parsing

    /** Parses a server, display or plain date; null when the text is empty or not a date. */
    public static Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String text = time.trim();
        if (text.endsWith("Z") && !text.endsWith("+0000")) {
            text = text.substring(0, text.length() - 1) + "+0000";
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                SimpleDateFormat format = formatter(pattern);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Milliseconds of a date text, 0 when it can't be parsed. */
    public static long parseTime(String time) {
        Date date = parseDate(time);
        return date == null ? 0L : date.getTime();
    }

    public static long parseToMillis(String time) {
        return parseTime(time);
    }

    // ---------------------------------------------------------------- current time

    /** The current time in milliseconds, as a new message's create time. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return currentTime();
    }

    private static String toServerTime(long millis) {
        return formatter(SERVER_PATTERN).format(new Date(millis));
    }

    // ---------------------------------------------------------------- plain formats

    /** yyyy-MM-dd HH:mm:ss of a moment, as stored in created-time fields and shown as a send time. */
    public static String formatTime(long millis) {
        return formatter(FULL_PATTERN).format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm of a server date text; the text itself when it can't be parsed. */
    public static String formatTime(String time) {
        Date date = parseDate(time);
        return date == null ? (time == null ? "" : time) : formatter(DISPLAY_PATTERN).format(date);
    }

    /** Server form of a moment (a study record's created time). */
    public static String format(long millis) {
        return toServerTime(millis);
    }

    /** yyyy-MM-dd HH:mm of a date text. */
    public static String format(String time) {
        return formatTime(time);
    }

    /** A length of time in seconds as H:mm:ss, or mm:ss under an hour. */
    public static String format(Context context, long seconds) {
        return formatPlayDuration(seconds);
    }

    public static String formatDate(long millis) {
        return formatter(DATE_PATTERN).format(new Date(millis));
    }

    public static String formatDate(String time) {
        Date date = parseDate(time);
        return date == null ? "" : formatter(DATE_PATTERN).format(date);
    }

    public static String formatDate(Context context, long millis) {
        return millis <= 0 ? "" : formatDate(millis);
    }

    public static String formatDateTime(long millis) {
        return formatter(FULL_PATTERN).format(new Date(millis));
    }

    /** A file or post time relative to now: today's times show HH:mm, this year's MM-dd HH:mm. */
    public static String formatDateTime(long now, String time) {
        return formatTime(now, time);
    }

    public static String formatDateTime(long now, long time) {
        return formatTime(now, time);
    }

    /** Converts a yyyy-MM-dd HH:mm:ss text into the same form after a parse (normalising it). */
    public static String toTimeString(String time) {
        Date date = parseDate(time);
        return date == null ? time : formatter(FULL_PATTERN).format(date);
    }

    /** Server date shown as yyyy-MM-dd HH:mm in a date picker. */
    public static String toDisplayDate(String serverTime) {
        Date date = parseDate(serverTime);
        return date == null ? null : formatter(DISPLAY_PATTERN).format(date);
    }

    /** A picker's yyyy-MM-dd HH:mm back in server form. */
    public static String toServerDate(String displayTime) {
        Date date = parseDate(displayTime);
        return date == null ? null : toServerTime(date.getTime());
    }

    public static String formatExpireDate(String time) {
        return formatDate(time);
    }

    public static String formatExpireDate(long millis) {
        return formatDate(millis);
    }

    public static String formatStartDate(String time) {
        Date date = parseDate(time);
        return date == null ? "" : formatter(DISPLAY_PATTERN).format(date);
    }

    // ---------------------------------------------------------------- relative formats

    /** Times of today show HH:mm, of yesterday 昨天 HH:mm, of this year MM-dd HH:mm, else yyyy-MM-dd. */
    public static String formatTime(long now, long time) {
        if (time <= 0) {
            return "";
        }
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        Date date = new Date(time);
        int days = dayIndex(current) - dayIndex(target);
        if (current.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
            if (days == 0) {
                return formatter("HH:mm").format(date);
            }
            if (days == 1) {
                return "昨天 " + formatter("HH:mm").format(date);
            }
            return formatter("MM-dd HH:mm").format(date);
        }
        return formatter(DATE_PATTERN).format(date);
    }

    public static String formatTime(long now, String time) {
        return formatTime(now, parseTime(time));
    }

    /** 刚刚, n分钟前, n小时前, n天前 up to a week, then the date. */
    public static String formatTimeAgo(long now, long time) {
        if (time <= 0) {
            return "";
        }
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return formatDate(time);
    }

    public static String formatMessageTime(long now, Long time) {
        return time == null ? "" : formatTimeAgo(now, time);
    }

    public static String formatMessageTime(long now, String time) {
        return formatTimeAgo(now, parseTime(time));
    }

    /** Decodes a server date into a label relative to now. */
    public static String decodeWithKey(long now, String time) {
        Date date = parseDate(time);
        return date == null ? time : formatTime(now, date.getTime());
    }

    public static String formatWithKey(long now, String time) {
        return decodeWithKey(now, time);
    }

    /** Decodes a server date into yyyy-MM-dd HH:mm. */
    public static String decode(String time) {
        return formatTime(time);
    }

    /** Start and end of a forecast: the start relative to now, then the end's HH:mm (or its date). */
    public static String formatDateRange(long now, String start, String end) {
        Date startDate = parseDate(start);
        Date endDate = parseDate(end);
        if (startDate == null || endDate == null) {
            return "";
        }
        String startText = formatTime(now, startDate.getTime());
        if (isSameDay(startDate.getTime(), endDate.getTime())) {
            return startText + "-" + formatter("HH:mm").format(endDate);
        }
        return startText + "-" + formatTime(now, endDate.getTime());
    }

    public static String formatDateRange(String start, String end) {
        return formatDateRange(System.currentTimeMillis(), start, end);
    }

    public static String formatRange(long now, String start, String end) {
        return formatDateRange(now, start, end);
    }

    public static String formatRange(String start, String end) {
        return formatTimeRange(start, end);
    }

    public static String formatForecastRange(long now, String start, String end) {
        return formatDateRange(now, start, end);
    }

    /** yyyy-MM-dd HH:mm-HH:mm, with the end's date when it falls on another day. */
    public static String formatTimeRange(String start, String end) {
        Date startDate = parseDate(start);
        Date endDate = parseDate(end);
        if (startDate == null || endDate == null) {
            return "";
        }
        String endPattern = isSameDay(startDate.getTime(), endDate.getTime()) ? "HH:mm" : DISPLAY_PATTERN;
        return formatter(DISPLAY_PATTERN).format(startDate) + "-" + formatter(endPattern).format(endDate);
    }

    /** Before the start: the range; during it: the time left until the end; after it: empty. */
    public static String formatCountdown(long now, String start, String end) {
        long startTime = parseTime(start);
        long endTime = parseTime(end);
        if (now < startTime) {
            return formatDateRange(now, start, end);
        }
        if (now < endTime) {
            return formatPlayDuration((endTime - now) / 1000);
        }
        return "";
    }

    /** A countdown in seconds as mm:ss (H:mm:ss from an hour). */
    public static String formatCountdown(Context context, long seconds) {
        return formatPlayDuration(seconds);
    }

    // ---------------------------------------------------------------- durations

    /** Seconds as H:mm:ss, or mm:ss under an hour. */
    public static String formatPlayDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** Seconds as HH:mm:ss. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    // ---------------------------------------------------------------- comparisons

    /** True when now is before the given date (a deadline or expiry still ahead). */
    public static boolean isBefore(long now, String time) {
        Date date = parseDate(time);
        return date != null && now < date.getTime();
    }

    /** True when the first date is before the second. */
    public static boolean isBefore(String first, String second) {
        Date firstDate = parseDate(first);
        Date secondDate = parseDate(second);
        return firstDate != null && secondDate != null && firstDate.before(secondDate);
    }

    public static boolean isBeforeDate(long now, String time) {
        return isBefore(now, time);
    }

    /** True when now is earlier than the given date. */
    public static boolean isEarlier(long now, String time) {
        return isBefore(now, time);
    }

    /** True when the current time lies between start and end, both given in the pattern. */
    public static boolean isInRange(String start, String end, String pattern) {
        try {
            SimpleDateFormat format = formatter(pattern);
            long now = System.currentTimeMillis();
            return format.parse(start).getTime() <= now && now <= format.parse(end).getTime();
        } catch (Exception e) {
            return false;
        }
    }

    /** 1 when first is later than second by more than tolerance ms, -1 when earlier, else 0. */
    public static long compare(String first, String second, long tolerance) {
        Date firstDate = parseDate(first);
        Date secondDate = parseDate(second);
        if (firstDate == null || secondDate == null) {
            return -1;
        }
        long diff = firstDate.getTime() - secondDate.getTime();
        if (diff > tolerance) {
            return 1;
        }
        if (diff < -tolerance) {
            return -1;
        }
        return 0;
    }

    /** Compares two dates by day: negative, zero or positive as the first is before, on or after. */
    public static int compareDates(String first, String second) {
        Date firstDate = parseDate(first);
        Date secondDate = parseDate(second);
        if (firstDate == null || secondDate == null) {
            return firstDate == null ? (secondDate == null ? 0 : -1) : 1;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(firstDate);
        Calendar b = Calendar.getInstance();
        b.setTime(secondDate);
        int diff = dayIndex(a) - dayIndex(b);
        return Integer.signum(diff);
    }

    /** Milliseconds from start to end; negative when the end comes first. */
    public static long getInterval(String start, String end) {
        return parseTime(end) - parseTime(start);
    }

    /** Whole days from start to end. */
    public static int daysBetween(String start, String end) {
        Date startDate = parseDate(start);
        Date endDate = parseDate(end);
        if (startDate == null || endDate == null) {
            return 0;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(startDate);
        Calendar b = Calendar.getInstance();
        b.setTime(endDate);
        return dayIndex(b) - dayIndex(a);
    }

    /** True when more than three months have passed since time. */
    public static boolean isOverThreeMonths(long now, long time) {
        Calendar limit = Calendar.getInstance();
        limit.setTimeInMillis(time);
        limit.add(Calendar.MONTH, 3);
        return now > limit.getTimeInMillis();
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isSameDay(long a, long b) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(a);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(b);
        return dayIndex(first) == dayIndex(second);
    }

    /** Days since the epoch in the calendar's own time zone. */
    private static int dayIndex(Calendar calendar) {
        long offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        return (int) Math.floorDiv(calendar.getTimeInMillis() + offset, DAY);
    }
}
