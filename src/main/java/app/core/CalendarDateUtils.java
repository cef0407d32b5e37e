package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The timetable's dates as text: a day picked in the calendar ("year-month-day"), the day a request
 * names ("yyyy-MM-dd"), the server's times ("yyyy-MM-dd HH:mm:ss") and the minutes the list shows
 * ("yyyy-MM-dd HH:mm").
 */
public class CalendarDateUtils {
    private static final String REQUEST_PATTERN = "yyyy-MM-dd";
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";

    /** The calendar's day as it is picked (month from 1). */
    public static String formatDate(int year, int month, int day) {
        return year + "-" + month + "-" + day;
    }

    /** The day as a request names it, or null when it is no day. */
    public static String formatRequestDate(String date) {
        Date day = parse(date, REQUEST_PATTERN, true);
        return day == null ? null : format(day, REQUEST_PATTERN);
    }

    /** A day as the server names it ("yyyy-MM-dd"), or null when it is no day. */
    public static Date parseDate(String date) {
        return parse(date, REQUEST_PATTERN, false);
    }

    /** A server time as the list shows it, to the minute; any other text stays as it is. */
    public static String formatDisplayDate(String date) {
        Date time = parse(date, SERVER_PATTERN, false);
        return time == null ? date : format(time, DISPLAY_PATTERN);
    }

    /** Whether the text is a time as the list shows it. */
    public static boolean isValidDate(String date) {
        return parse(date, DISPLAY_PATTERN, false) != null;
    }

    /** The day of a shown time ("yyyy-MM-dd"), or "" when it is none. */
    public static String getDayKey(String date) {
        return isValidDate(date) ? date.substring(0, REQUEST_PATTERN.length()) : "";
    }

    public static boolean isSameDay(String first, String second) {
        String day = getDayKey(first);
        return !day.isEmpty() && day.equals(getDayKey(second));
    }

    private static Date parse(String text, String pattern, boolean lenient) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(lenient);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
