package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a rating service date in the given pattern; a date it can't read is shown as it came.
 */
public final class RatingDateFormatter {
    private RatingDateFormatter() {
    }

    public static String format(String date, String pattern) {
        Date parsed = DateParser.parse(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }
}
