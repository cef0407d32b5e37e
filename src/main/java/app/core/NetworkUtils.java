package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.provider.Settings;

import com.quavivik.ralnotor.common.model.SDInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    /** Whether downloads may use the mobile network: the user's "download on Wi-Fi only" setting is off. */
    public static boolean isMobileNetworkAllowed(Context context) {
        return !PreferenceStore.getInstance().isDownloadWifiOnly(AccountLoginManager.getInstance().getUserId());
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

    /**
     * The storage volumes that the app can write to: the primary external storage first, then each
     * removable one, with their root paths and sizes.
     */
    public static List<SDInfo> getSdInfoList(Context context) {
        List<SDInfo> list = new ArrayList<>();
        File[] appDirs = context.getExternalFilesDirs(null);
        for (File appDir : appDirs) {
            if (appDir == null) {
                continue;
            }
            // The volume's root is the part of the app's own folder before "/Android/".
            String path = appDir.getAbsolutePath();
            int android = path.indexOf("/Android/");
            File root = new File(android > 0 ? path.substring(0, android) : path);
            StatFs stat = new StatFs(root.getAbsolutePath());
            list.add(new SDInfo(root.getAbsolutePath(), stat.getAvailableBytes(), stat.getTotalBytes()));
        }
        return list;
    }
}
