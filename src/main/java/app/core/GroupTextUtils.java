/*
 * Static text helpers: a digit-only check, plus count, time and date formatters that catch any
 * exception from their delegate and return the input as text instead.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GroupTextUtils {

	public static boolean isNumeric(String str) {
		// Null or empty input is not numeric, and any sign or dot fails the digit test, so "-1"
		// and "1.5" return false.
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

	public static String formatRelativeTime(Context context, long oldTime) {
		try {
			// On failure this falls back to the plain decimal text of oldTime, so 12345 becomes
			// "12345".
			return NumberFormatUtils.formatLongWanCount(context, oldTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(oldTime);
	}

	/**
	 * 转换
	 */
	public static String decryptSafely(String objTime) {
		try {
			// The stored current local time is passed along with objTime, and any exception
			// returns objTime unchanged.
			return TimeFormatter.formatTime(PreferenceStore.getInstance().getCurrentLocalTime(), objTime);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return objTime;
	}

	/**
	 * 转换
	 */
	public static String decodeSafely(String objTime) {
		try {
			return TimeFormatter.formatDate(objTime);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return objTime;
	}

	/**
	 * 获取当前时间减去 3 秒后的时间字符串
	 */
	public static String getIsoTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		// Subtracting 3000 ms means a clock at 10:00:05 prints 10:00:02; the Z pattern appends a
		// zone offset such as +0000.
		long milis = System.currentTimeMillis() - 3000L;
		Date date = new Date(milis);
		return sdf.format(date);
	}

}
