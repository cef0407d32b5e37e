package app.core;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * The network quality checks of {@link NetworkUtils2} (getNetworkType gives NO_CONNECTION, a mobile
 * quality tier or WIFI_QUALITY) with the connected check under the names the download and chat code use.
 */
public class NetworkUtils3 extends NetworkUtils2 {

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /** Whether a network type of getNetworkType is a connection. */
    public static boolean isNetworkAvailable(int networkType) {
        return networkType != NO_CONNECTION;
    }

    /** The active network, or null when none is. */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return getActiveNetworkInfo2(context);
    }

    /** Journal uploads go out only while a network is connected. */
    public static boolean isUploadEnabled(Context context) {
        return isNetworkConnected(context);
    }
}
