package app.core;

import android.webkit.URLUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Play times as the player shows them (mm:ss, or H:mm:ss), dates by pattern, and the checks the
 * player makes on texts and urls.
 */
public class TimeFormatter4 {

    /** A time in ms as mm:ss; minutes go past 59 for an hour or more. */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A time in ms as H:mm:ss. */
    public static String formatTimeWithHour(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String format(long millis) {
        return formatTime(millis);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static boolean isUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /** The text with its line ends as \n. */
    public static String normalize(String text) {
        return text == null ? null : text.replace("\r\n", "\n").replace('\r', '\n');
    }
}
