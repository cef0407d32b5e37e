package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The day texts that the date pickers show and read back ("yyyy-MM-dd"). */
public class DateFormatter {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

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
}
