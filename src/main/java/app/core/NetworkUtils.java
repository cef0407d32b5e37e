package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network checks under the name most callers use: availability and the network type are
 * {@link NetworkUtils4}'s, connection and Wi-Fi state come from the active network as
 * {@link NetworkUtils2} reads it. Also the device settings the player reads beside them.
 */
public class NetworkUtils extends NetworkUtils4 {

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils2.isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils2.isNetworkConnected(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = NetworkUtils2.getActiveNetworkInfo2(context);
        return info != null && NetworkUtils2.isWifi(info);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = NetworkUtils2.getActiveNetworkInfo2(context);
        return info != null && info.isConnected() && NetworkUtils2.isWifi(info);
    }

    /** Whether the system setting lets the screen turn with the device. */
    public static boolean isAutoRotateEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /** The app's version name, or "" when the package can't be read. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
