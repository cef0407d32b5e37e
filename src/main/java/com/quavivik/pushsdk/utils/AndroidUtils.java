/*
 * Static helpers that the push SDK uses to work with the Android platform. The two callService
 * overloads pack a command and its payload into an explicit Intent aimed at PushSdkService. The
 * open*Intent methods turn a URL or package name into an Intent that the caller starts. The other
 * methods read manifest metadata, version fields, display size, network state, the telephony
 * device ID and an MD5 hex digest, each from the Context or PackageManager it is given, with no
 * shared state. The nested Program class looks up installed apps and checks whether this app is in
 * the foreground.
 */
package com.quavivik.pushsdk.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.service.PushSdkService;

import java.math.BigInteger;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Android-Specified Utils Class for PushSDK
 */
public class AndroidUtils {

	/**
	 * Sends a Bundle to PushSdkService under the action cmd, as the "data" extra alongside the
	 * isMi flag. Any Throwable from startService is printed and swallowed, so callers get no
	 * signal of failure.
	 */
	public static void callService(Context context, String cmd, Bundle bundle,
								   boolean isMi) {
		try {
			Intent intent = new Intent(cmd);
			intent.putExtra("data", bundle);
			intent.putExtra("isMi", isMi);
			intent.setClass(context, PushSdkService.class);

			context.startService(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same route as the Bundle overload but carries a QuavivikPushMessage, its track
	 * value as "msg_id", and the raw type. isMi is derived as type == 1, so type 1 gives true and
	 * any other value gives false. A null message throws at getTrack, and the empty catch swallows
	 * that, so no service start happens.
	 */
	public static void callService(Context context, String cmd, QuavivikPushMessage message, int type) {
		try {
			Intent intent = new Intent(cmd);
			intent.putExtra("data", message);
			intent.putExtra("msg_id", message.getTrack());
			intent.putExtra("isMi", type == 1);
			intent.putExtra("type", type);
			intent.setClass(context, PushSdkService.class);

			context.startService(intent);
		} catch (Throwable e) {
		}
	}

	/**
	 * Convenience form that delegates to the two-argument overload with "http".
	 */
	public static Intent openWebIntent(String url) {
		return openWebIntent(url, "http");
	}

	public static Intent openWebIntent(String url, String prefix) {
		Intent i = new Intent(Intent.ACTION_VIEW);

		boolean schemaIntent = false;
		// First tries to read url as an intent: URI; on success the parsed Intent replaces the
		// ACTION_VIEW one built above.
		try {
			i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			// Clearing component and selector and masking out the four URI-grant flags means the
			// parsed Intent resolves through intent filters, not an explicit component named in
			// the string, and carries no URI permission grants from it.
			i.setComponent(null);
			i.setSelector(null);
			i.setFlags(i.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			schemaIntent = true;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Only when parsing threw is the original ACTION_VIEW Intent used, with url set as its
		// data.
		if (!schemaIntent) {
			Uri uri = Uri.parse(url);
			i.setData(uri);
		}
		return i;
	}

	public static Intent openLuanchIntent(Context context, String url)
			throws PackageManager.NameNotFoundException {
		String luanch = "luanch://";
		if (url.startsWith(luanch)) {
			url = url.substring(luanch.length(), url.length());
		}
		Log.d("PushSDK", "launch: " + url);
		PackageManager manager = context.getPackageManager();
		Intent intent = manager.getLaunchIntentForPackage(url);
		if (intent != null) {
			// FLAG_ACTIVITY_SINGLE_TOP keeps an instance already at the top of the task from being
			// recreated when this Intent is delivered.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		return intent;
	}

	public static Intent openAppIntent(String packageName,
										String componentName) {
		// Nothing checks that the package and class exist, so a missing component only surfaces
		// when the caller starts the Intent.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(packageName, componentName));
		return intent;
	}

	public static String getMd5Hash(String text) {
		// Hashes text.getBytes(), which uses the platform default charset. Null input throws
		// IllegalArgumentException, and any other exception is printed and null is returned.
		if (text == null)
			throw new IllegalArgumentException(
					"The argument origin is null.");
		String md5Hash = null;
		try {
			md5Hash = getMd5Hash(text.getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return md5Hash;
	}

	public static String getMd5Hash(byte[] data) {
		if (data == null)
			throw new IllegalArgumentException(
					"The argument data is null.");
		String md5Hash = null;
		try {
			// Hash.
			MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			byte[] md5 = messageDigest.digest(data);
			// Signum 1 reads the digest as a positive number, and toString(16) drops leading zero
			// nibbles. getPaddedString restores them to a fixed 32 hex characters: a digest
			// starting 0x0a first yields 31 characters starting "a", which are padded back to
			// "0a...".
			String result = new BigInteger(1, md5).toString(16);
			md5Hash = getPaddedString(result, 32);

		} catch (NoSuchAlgorithmException nsae) {
			// cannot happen
			nsae.printStackTrace();
		}
		// Null only when MD5 is unavailable.
		return md5Hash;
	}

	/**
	 * Left-pads with '0' up to length. Null counts as empty, so (null, 3) gives "000", and a value
	 * already that long or longer is returned unchanged, e.g. ("12345", 3) stays "12345".
	 */
	public static String getPaddedString(String value, int length) {
		if (value == null)
			value = "";
		StringBuilder result = new StringBuilder(length);
		int padLength = length - value.length();
		for (int i = 0; i < padLength; i++)
			result.append('0');
		result.append(value);
		return result.toString();
	}

	public static String getMetaData(Context context, String name) {
		String meta = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Null is returned only when the app has no meta-data at all or the lookup fails.
			if (appInfo.metaData == null) return meta;
			meta = appInfo.metaData.getString(name);
			if (null == meta) {
				// Numeric manifest values are stored as Integer, so getString misses them, e.g.
				// 12345 comes back as "12345". getInt returns 0 for a missing key, so an absent
				// name yields "0" rather than null.
				meta = String.valueOf(appInfo.metaData.getInt(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return meta;
	}

	public static String getDeviceResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width then height in pixels from the resources' current display metrics, e.g. 1080 and
		// 2340 give "1080x2340".
		String resolution = dm.widthPixels + "x" + dm.heightPixels;
		return resolution;
	}

	public static String getAppVersion(Context context) {
		String version = "";
		if (context == null)
			return version;

		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			if (packageInfo != null)
				version = packageInfo.versionName + "."
						+ packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		// "0.0.0" is kept when the lookup fails; a package whose versionName is null returns null.
		String versionName = "0.0.0";
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			if (packageInfo != null)
				versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static int getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		// 0 is kept when the lookup fails.
		int versionCode = 0;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			if (packageInfo != null)
				versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static boolean checkPermissions(Context context, String pms) {
		PackageManager pm = context.getPackageManager();
		// Checks against this app's own package name and returns true only for PERMISSION_GRANTED.
		return pm.checkPermission(pms, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	@SuppressLint("DefaultLocale")
	public static String getNetwork(Context context) {
        // Stays "" when context is null, the permission is missing, the manager is null or
        // anything throws. It becomes "offline" when there is no active network or no name is
        // found, otherwise "wifi" or the mobile network's extra info.
        String network = "";
		try {
            if (context != null && checkPermissions(context, "android.permission.ACCESS_NETWORK_STATE")) {
                ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

                if(connectivityManager != null) {
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                    String netName = null;
                    if(activeNetInfo != null) {
                        // Locale.ROOT makes "WIFI" lower-case to "wifi" whatever the device
                        // locale.
                        netName = activeNetInfo.getTypeName().toLowerCase(java.util.Locale.ROOT);
                        if (TextUtils.isEmpty(netName) ||!netName.equals("wifi")) {
                                netName = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
                        }
                    }
                    network = TextUtils.isEmpty(netName) ? "offline" : netName;
                }

            }
		} catch (Throwable e) {

		}
        return network;
	}

    @SuppressLint("HardwareIds")
	public static String getIMEI(Context context) {
		// "" when there is no context or telephony service. On M and later the ID is read only if
		// READ_PHONE_STATE is granted at runtime, and a SecurityException still leaves ""; below M
		// it is read directly. A null from getDeviceId is passed through.
		String deviceId = "";
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
						try {
							deviceId = telephonyManager.getDeviceId();
						} catch (SecurityException e) {
						}
					}
				} else {
					deviceId = telephonyManager.getDeviceId();
				}
			}
		}
		return deviceId;
	}

    public static String getAppKey(Context context) {
        // Inherits getMetaData's rules, so a missing "ANS_APPKEY" comes back as "0", not null.
        return getMetaData(context, "ANS_APPKEY");
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "ANS_CHANNEL");
    }

	/**
	 * 应用程序管理组件
	 */
	public static class Program {
		/**
		 * 检测当前App是否位于前台
		 */
		public static boolean isRunningForeground(Context context) {

			// 使用ActivityManager类进行查询
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager == null) {
				return false;
			}

			// 获得顶端进程（为桌面进程，系统进程等会存在错判可能，但概率较小)
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			// An empty list means no task is visible to this app, which counts as background.
			if (tasks.isEmpty()) {
				return false;
			}
			// Looks at the single top task, compares its package with ours and then checks that
			// one of our processes is in the foreground.
			ActivityManager.RunningTaskInfo task = tasks.get(0);
			String packageName = task.topActivity.getPackageName();

			// Both checks must pass: the top task's package must be this app's, and some process
			// listing it must be foreground. A top task alone is not enough.
			if (!TextUtils.isEmpty(packageName)
					&& packageName.equals(context.getPackageName())) {
				return hasForegroundProcess(activityManager, packageName);
			} else {
				return false;
			}
		}

		private static boolean hasForegroundProcess(ActivityManager activityManager, String packageName) {
			// A process counts only if its importance is exactly IMPORTANCE_FOREGROUND and its
			// pkgList contains packageName. A null process list gives false.
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			if (processes == null) {
				return false;
			}
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						|| process.pkgList == null) {
					continue;
				}
				for (String pkg : process.pkgList) {
					if (packageName.equals(pkg)) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * 获取应用程序的图标
		 */
		public static Drawable getApplicationIcon(Context context,
												  String packageName) throws PackageManager.NameNotFoundException {
			PackageManager pm = context.getPackageManager();
			// NameNotFoundException propagates when the package is not installed.
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			return info.applicationInfo.loadIcon(pm);
		}

		/**
		 * 获取应用程序的图标资源ID
		 */
		public static int getApplicationIconId(Context context, String packageName) throws PackageManager.NameNotFoundException {

			PackageManager pm = context.getPackageManager();
			// This is a resource ID inside that package's resources, so it must be resolved
			// through that package's Resources, not this app's.
			return pm.getPackageInfo(packageName, 0).applicationInfo.icon;
		}

		/**
		 * 启动应用程序
		 */
		public static void invokeApp(Context c, String packageName, String className) {

			Intent intent = new Intent();
			// No flags are added, and any exception from startActivity reaches the caller.
			intent.setComponent(new ComponentName(packageName, className));
			c.startActivity(intent);
		}

		/**
		 * 查询应用程序版本名称
		 */
		public static String versionName(Context context, String packageName) throws PackageManager.NameNotFoundException {

			// Unlike getVersionName, there is no default: NameNotFoundException propagates to the
			// caller.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		}

		/**
		 * 查询应用程序的版本号
		 */
		public static int versionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {

			// NameNotFoundException propagates, as in versionName.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
	}
}
