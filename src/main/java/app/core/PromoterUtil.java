/*
 * Converts between ratios and whole percentages and rounds doubles to a fixed scale. Each static
 * method forwards to the single Companion instance, which holds the logic.
 */
package app.core;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * 工具类
 * <p>
 */

public final class PromoterUtil {
    public static final PromoterUtil.Companion Companion = new PromoterUtil.Companion();

    // the companion's functions as the Kotlin callers reach them, on the class
    public static int convertRatioToPercentage(double ratio) {
        return Companion.convertRatioToPercentage(ratio);
    }

    public static double convertPercentageToRatio(String percentage) {
        return Companion.convertPercentageToRatio(percentage);
    }

    public static BigDecimal formatValue(double value, int scale, int roundingMode) {
        return Companion.formatValue(value, scale, roundingMode);
    }

    public static final class Companion {

        private Companion() {
        }

        public final int convertRatioToPercentage(double ratio) {
            // Multiplies by 100 and truncates toward zero, so 0.125 becomes 12.
            return (int) (ratio * (double) 100);
        }

        public final double convertPercentageToRatio(String percentage) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            double value;
            try {
                // Parses the leading number with the default locale's format, so "12.5%" gives
                // 12.5 in a dot-decimal locale, returned as 0.125. Text with no leading number
                // returns 0.0.
                value = numberFormat.parse(percentage).doubleValue();
            } catch (ParseException e) {
                return 0.0D;
            }

            return value / (double) 100;
        }

        public final BigDecimal formatValue(double value, int scale, int roundingMode) {
            // valueOf takes the double's shortest decimal string, so 2.345 stays 2.345, and
            // setScale(2, BigDecimal.ROUND_HALF_UP) then gives 2.35.
            BigDecimal bigDecimal = BigDecimal.valueOf(value);
            return bigDecimal.setScale(scale, roundingMode);
        }
    }
}
