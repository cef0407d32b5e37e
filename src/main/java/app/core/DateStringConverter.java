package app.core;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Small choices the rating screens make: one of two values by a condition, the date pattern by
 * year, a star rounded for display.
 */
public final class DateStringConverter {
    private DateStringConverter() {
    }

    public static <T> T choose(boolean condition, T whenTrue, T whenFalse) {
        return condition ? whenTrue : whenFalse;
    }

    public static <T> T convert(boolean condition, T whenTrue, T whenFalse) {
        return choose(condition, whenTrue, whenFalse);
    }

    /**
     * The short pattern for a date of this year, the long one otherwise.
     */
    public static String formatByYear(Date date, String thisYearPattern, String otherPattern) {
        return choose(DateParser.isThisYear(date), thisYearPattern, otherPattern);
    }

    /**
     * The value rounded half up to the given decimals, e.g. 4.25 with 1 gives 4.3.
     */
    public static float format(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
