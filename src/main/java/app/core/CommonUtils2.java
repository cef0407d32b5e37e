/*
 * Static helpers: a digit check, count formatting, time-text transformation and an ISO-style
 * timestamp. Each formatter wrapper catches any exception, prints it and falls back to the raw
 * input.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils2 {
    // 判断是否是数字
    public static boolean isDigits(String str) {
        // A null or empty string is not counted as digits.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            // Character.isDigit also accepts non-ASCII Unicode digits, such as full-width ones.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String formatTime(Context mContext, long time) {
        String result;
        try {
            result = NumberFormatUtils.formatLongWanCount(mContext, time);
        } catch (Exception e) {
            // On failure, returns the plain decimal form of the number.
            result = String.valueOf(time);
            e.printStackTrace();
        }
        return result;
    }


    public static String transformTextWithKey(String key) {
        String result;
        try {
            // Formats against the current local time kept in PreferenceStore; on failure the key
            // itself is returned.
            result = TimeFormatter.formatWithKey(PreferenceStore.getInstance().getCurrentLocalTime(), key);
        } catch (Exception e) {
            result = key;
            e.printStackTrace();
        }
        return result;
    }

    public static String transformText(String timeStr) {
        String result;
        try {
            result = TimeFormatter.format(timeStr);
        } catch (Exception e) {
            result = timeStr;
            e.printStackTrace();
        }
        return result;
    }

    public static String getIsoTimestamp() {
        long localSystemTime = System.currentTimeMillis();

        // Three seconds are subtracted, so the stamp lies 3000 ms behind the device clock. Z
        // renders the offset as, for example, +0800, and Locale.US keeps the digits ASCII.
        Date d = new Date(localSystemTime - 3000);
        return (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)).format(d);
    }
}
