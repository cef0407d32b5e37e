package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts an edit only if the resulting text is a non-negative number with at most 10 integer
 * digits and 2 decimals, lying within min and max, or a whole number that more digits can still
 * bring within them.
 */
public class NumberRangeFilter implements InputFilter {

    private double min, max;
    private FilterListener listener;
    /**
     * 整数部分限制为10位，小数部分为2位
     */
    Pattern pattern;

    public NumberRangeFilter(int min, int max) {
        this.min = min;
        this.max = max;
        pattern = Pattern.compile("[0-9]{1,10}\\.{0,1}([0-9]{1,2})?");
    }

    /**
     * Both strings must be integer text. "1.5" throws NumberFormatException here.
     */
    public NumberRangeFilter(String min, String max){
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
        pattern = Pattern.compile("[0-9]{1,10}\\.{0,1}([0-9]{1,2})?");
    }

    public NumberRangeFilter(double min, double max) {
        this.min = min;
        this.max = max;
        pattern = Pattern.compile("[0-9]{1,10}\\.{0,1}([0-9]{1,2})?");
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {
        // 将再次输入/删除的信息夹到当前信息中
        String sourceText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        String typedText = sourceText;

        // An empty candidate, a sign or "1.234" fails here. Returning "" drops the typed
        // characters, while returning null keeps them.
        if (!pattern.matcher(sourceText).matches()) {
            if (listener != null){
                listener.onInvalid(sourceText);
            }
            return "";
        }
        try {
            // "12." is parsed as 12, so a decimal point can be typed before its digits.
            sourceText = sourceText.endsWith(".") ? sourceText.substring(0, sourceText.length() - 1) : sourceText;//小数点的处理
            double input = Double.parseDouble(sourceText);
            if (inRange(min, max, input)) {
                if (listener != null){
                    listener.onValid(sourceText);
                }
                return null;
            }
        } catch (NumberFormatException nfe) {
        }
        if (listener != null) {
            listener.onInvalid(sourceText);
        }
        // A whole number below the range is kept while more digits can still bring it in, so
        // that 15 can be typed through 1 when min is 10.
        return canGrowIntoRange(typedText) ? null : "";
    }

    /**
     * Whether digits typed after a whole number (no decimal point) can give a number within the
     * range. A leading zero adds nothing, so "0" never grows.
     */
    private boolean canGrowIntoRange(String text) {
        double value = Double.parseDouble(text);
        for (double scale = 10; !text.contains(".") && value > 0 && value * scale <= Math.max(min, max); scale *= 10) {
            if ((value + 1) * scale > Math.min(min, max)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查数字是否在规定的范围内
     */
    private boolean inRange(int from, int to, double value) {
        return to > from ? value >= from && value <= to : value >= to && value <= from;
    }

    /**
     * Bounds may be given in either order and both ends are inclusive, so inRange(10, 1, 5) is
     * true.
     */
    private boolean inRange(double from, double to, double value) {
        return to > from ? value >= from && value <= to : value >= to && value <= from;
    }

    /**
     * 监听
     */
    public static interface FilterListener {

        /**
         * 过滤后的结果为合法的情况下回调
         */
        void onValid(String number);

        /**
         * 过滤后的结果为不合法的情况下回调
         */
        void onInvalid(String number);
    }

}
