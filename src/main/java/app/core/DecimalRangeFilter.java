/*
 * Checks each edit to a text field by building the text as it would read after the edit. That text
 * must match a number pattern: one to ten digits, an optional point, and up to two decimals. It
 * must then fall inside the min/max range. Returning null lets the edit through. Returning ""
 * drops it and passes the would-be text to the optional listener. The bounds can be changed after
 * construction through the setters.
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalRangeFilter implements InputFilter {

    private double maxValue;
    private double minValue;
    private InputRejectListener listener;

    Pattern pattern;

    public DecimalRangeFilter(int min, int max) {
        minValue = min;
        maxValue = max;
        // "123.45" and "12." match, while "1.234", ".5" and "" do not, so an edit that would empty
        // the field is rejected.
        pattern = Pattern.compile("[0-9]{1,10}\\.{0,1}([0-9]{1,2})?");
    }

    public DecimalRangeFilter(String min, String max) {
        // Integer.parseInt throws NumberFormatException for text such as "1.5" or "", so this
        // constructor accepts whole numbers only.
        minValue = Integer.parseInt(min);
        maxValue = Integer.parseInt(max);
        pattern = Pattern.compile("[0-9]{1,10}\\.{0,1}([0-9]{1,2})?");
    }

    public DecimalRangeFilter(double min, double max) {
        minValue = min;
        maxValue = max;
        pattern = Pattern.compile("[0-9]{1,10}\\.{0,1}([0-9]{1,2})?");
    }

    public void setListener(InputRejectListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(double value) {
        maxValue = value;
    }

    public void setMinValue(double value) {
        minValue = value;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = new StringBuilder(dest.toString());
        if (TextUtils.isEmpty(source)) {
            // An empty source means a deletion, so the dest range is removed.
            builder.delete(dstart, dend);
        } else {
            // Any other edit replaces dest[dstart, dend) with the typed slice, giving the full
            // candidate text.
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
        }
        String formattedValue = builder.toString();
        Matcher matcher = pattern.matcher(formattedValue);
        if (!matcher.matches()) {
            if (listener != null) {
                // This reports the unstripped text, while the later report gets the text with any
                // trailing point removed.
                listener.onInvalidInput(formattedValue);
            }
            return "";
        }
        try {
            // The range check uses the value without the point, so "12." is checked as 12.
            if(formattedValue.endsWith(".")){
                formattedValue = formattedValue.substring(0, formattedValue.length() - 1);
            }

            double value = Double.parseDouble(formattedValue);
            // Bounds are inclusive, and a failed parse falls through to a rejection.
            if (isWithinRangeDouble(minValue, maxValue, value)) {
                return null;
            }
        } catch (NumberFormatException ignored) {

        }
        if (listener != null) {
            listener.onInvalidInput(formattedValue);
        }
        return "";
    }

    private boolean isWithinRange(int from, int to, double value) {
        return (to > from ? value >= from && value <= to : value >= to && value <= from);
    }

    /**
     * Bounds may come in either order: with from=10 and to=1, the value 5 passes and 11 fails.
     */
    private boolean isWithinRangeDouble(double from, double to, double value) {
        return (to > from ? value >= from && value <= to : value >= to && value <= from);
    }
}
