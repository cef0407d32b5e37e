package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The local time that BI reports carry beside their timestamp, as "yyyy-MM-dd HH:mm:ss". */
public class TimeHelper {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeHelper() {
    }

    public static String getFormattedTime() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        return getFormattedTime();
    }

    /**
     * A timestamp in milliseconds; one given in seconds (before the year 2286 that is below
     * 10^10) is turned into milliseconds.
     */
    public static long normalizeMillis(long time) {
        return time < 10000000000L ? time * 1000 : time;
    }
}
