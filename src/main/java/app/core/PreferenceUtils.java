/*
 * Wraps one private SharedPreferences file, named by PREFS_NAME, with typed getters and setters,
 * and stores Serializable objects as Base64 text. The Context comes from init, or from AppConfig6
 * on first use if init was never called. Every write goes through apply(), so it is committed
 * asynchronously. checkAndMarkFirstRun uses the same file to track the app's version code and
 * per-key flags.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

/**
 * SharedPreferences 工具类
 */

public class PreferenceUtils {

	/**
	 * Set by init; if it is still null, getPrefs fills it from AppConfig6 once.
	 */
	private static Context appContext;
	// SharedPreferences 文件名
	protected static final String PREFS_NAME = "OCSPlayer";

	public static final String GUIDE_FIRST = "guide_first";
	public static final String GUIDE_SECOND = "guide_second";
	public static final String GUIDE_EXPAND_CLOSE = "guide_expand_close";
	public static final String PLAY_SPEED_KEY_FORMAT = "ocs_play_speed_%s";

	private PreferenceUtils() {
		// 不需要实例化
	}

	public static void init(Context context) {
		appContext = context;
	}

	private static SharedPreferences getPrefs() {
		if (appContext == null) {
			appContext = AppConfig6.getInstance().getContext();
		}
		return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 根据key，读取布尔值，默认返回给定的defaultValue
	 */
	public static boolean getBoolean2(String key, boolean defaultValue) {
		return getPrefs().getBoolean(key, defaultValue);
	}

	/**
	 * 根据key，读取整型值，默认返回给定的defaultValue
	 */
	public static int getInt2(String key, int defaultValue) {
		return getPrefs().getInt(key, defaultValue);
	}

	/**
	 * 根据key，读取float值，默认返回给定的defaultValue
	 */
	public static float getFloat2(String key, float defaultValue) {
		return getPrefs().getFloat(key, defaultValue);
	}

	/**
	 * 根据key，读取long型值，默认返回给定的defaultValue
	 */
	public static long getLong2(String key, long defaultValue) {
		return getPrefs().getLong(key, defaultValue);
	}

	/**
	 * 根据key，读取String型值，默认返回给定的defaultValue
	 */
	public static String getString3(String key, String defaultValue) {
		return getPrefs().getString(key, defaultValue);
	}

	/**
	 * 根据key，读取StringSet型值，默认返回给定的defaultValue
	 */
	@TargetApi(11)
	public static Set<String> getStringSet2(String key, Set<String> defaultValue) {
		return getPrefs().getStringSet(key, defaultValue);
	}

	@TargetApi(8)
	public static <C extends Serializable> C getObject(String key) {
		C result = null;
		ObjectInputStream is = null;
		ByteArrayInputStream bis = null;
		// A missing key gives null without any decoding. Decode or deserialization failures are
		// logged and also give null.
		String base64 = getPrefs().getString(key, null);
		boolean found = base64 != null;
		if (found) {
			try {
				byte[] buffer = Base64.decode(base64.getBytes(), Base64.DEFAULT);
				bis = new ByteArrayInputStream(buffer);
				is = new ObjectInputStream(bis);
				// The cast to C is erased at runtime, so a stored object of the wrong type fails
				// with ClassCastException at the caller's assignment, not here.
				result = (C) is.readObject();
			} catch (Exception e) {
				Logger.E(e.toString());
			} finally {
				// Each stream is closed in its own try, so a failure while closing one still lets
				// the other be closed.
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					Logger.E(e.toString());
				}
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (IOException e) {
					Logger.E(e.toString());
				}
			}
		}
		return result;
	}

	public static void putBoolean2(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).apply();
	}

	public static void putInt2(String key, int value) {
		getPrefs().edit().putInt(key, value).apply();
	}

	public static void putFloat2(String key, float value) {
		getPrefs().edit().putFloat(key, value).apply();
	}

	public static void putLong2(String key, long value) {
		getPrefs().edit().putLong(key, value).apply();
	}

	public static void putString3(String key, String defaultValue) {
		getPrefs().edit().putString(key, defaultValue).apply();
	}

	@TargetApi(11)
	public static void putStringSet2(String key, Set<String> values) {
		getPrefs().edit().putStringSet(key, values).apply();
	}

	@TargetApi(8)
	public static <C extends Serializable> void putObject(String key, C value) {
		ObjectOutputStream os = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			os = new ObjectOutputStream(bos);
			// A non-serializable value makes writeObject throw NotSerializableException, an
			// IOException, which is rethrown below as a RuntimeException, so nothing is stored.
			os.writeObject(value);
			byte[] base64 = Base64.encode(bos.toByteArray(), Base64.DEFAULT);

			// The Base64 bytes are ASCII, so the default charset turns them into the same text
			// that getObject decodes.
			getPrefs().edit().putString(key, new String(base64)).apply();

		} catch (IOException ioe) {
			Logger.E(ioe.toString());
			throw new RuntimeException(ioe);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				Logger.E(e.toString());
			}
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				Logger.E(e.toString());
			}
		}

	}

	public static void remove3(String key) {
		getPrefs().edit().remove(key).apply();
	}

	public static void clear3() {

		// Removes every key in this file, including the "version" entry and the flags used by
		// checkAndMarkFirstRun.
		getPrefs().edit().clear().apply();

	}

	/**
	 * Returns true once per key and app version code, and records that it did. It reads the file
	 * through the given context, not through getPrefs.
	 */
	public static boolean checkAndMarkFirstRun(Context context, String key) {

		boolean result = false;

		final SharedPreferences guidePreferences = context.getSharedPreferences(PreferenceUtils.PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = guidePreferences.edit();

		// -1 means no version has been stored yet.
		int preVersionCode = guidePreferences.getInt("version", -1);
		Boolean isLoaded = guidePreferences.getBoolean(key, false);

		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (null == pi) {
			return false;
		}

		// Same version, key not yet set: mark the key and return true. Example: stored 6, current
		// 6, key unset gives true, and the next call gives false.
		if (preVersionCode > 0 && preVersionCode == pi.versionCode && !isLoaded) {
			editor.putBoolean(key, true);
			editor.apply();

			result = true;

		} else if (preVersionCode > 0 && preVersionCode < pi.versionCode) {

			// 升级
			editor.putInt("version", pi.versionCode);
			editor.putBoolean(key, true);
			editor.apply();

			result = true;
		} else if (preVersionCode <= 0) {
			// 首次安装
			editor.putInt("version", pi.versionCode);
			editor.putBoolean(key, true);
			editor.apply();

			result = true;

		}

		return result;
	}
}
