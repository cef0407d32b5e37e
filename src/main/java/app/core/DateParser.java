package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the rating service's dates ("yyyy-MM-dd HH:mm:ss").
 */
public final class DateParser {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateParser() {
    }

    /**
     * Null when the text is missing or not in the service's form.
     */
    public static Date parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isThisYear(String date) {
        return isThisYear(parse(date));
    }

    public static boolean isThisYear(Date date) {
        if (date == null) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }
}
