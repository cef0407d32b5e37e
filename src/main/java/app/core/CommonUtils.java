/*
 * Static helpers for a digit-only check, count formatting, decoding through TimeFormatter and a
 * timestamp string; the formatting and decoding helpers catch any exception from the call they
 * wrap and return their input as a string instead.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
    /**
     * @return 判断是否为数字
     */
    public static boolean isNumeric(String str) {
        // Null or "" returns false before the loop; otherwise "123" is true, while "-5" and "1.5"
        // are false at their first non-digit character.
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String formatDuration(final Context context, long duration) {
        try {
            return NumberFormatUtils.formatLongWanCount(context, duration);

        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(duration);
        }

    }

    public static String decodeWithKey(String value){
        try {
            return TimeFormatter.decodeWithKey(PreferenceStore.getInstance().getCurrentLocalTime(),value);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public static String decodeValue(String value){
        try {
            return TimeFormatter.decode(value);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public static String getServerTimestamp() {
        // Backs the device clock off by a fixed 3000 ms before formatting: a local time of
        // 12:00:05 gives 12:00:02 plus the zone offset that Z prints, such as +0800.
        long estimateServerTime = System.currentTimeMillis() - 3000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        Date date = new Date(estimateServerTime);
        return sdf.format(date);
    }
}
