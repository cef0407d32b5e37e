/*
 * Classifies the active network into a quality number. It returns -1 when disconnected and 10 on
 * Wi-Fi. A mobile network with a system proxy host gets 0; any other mobile network gets a score
 * from 1 to 3 taken from its telephony subtype. The class also reports plain connectivity and
 * exposes the active NetworkInfo. The subtype-to-score table is filled once at class load and only
 * read after that.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtils2 {

    public static final int CONNECTION_QUALITY_0 = 0;
    public static final int CONNECTION_QUALITY_5 = 5;
    public static final int CONNECTION_QUALITY_1 = 1;
    public static final int CONNECTION_QUALITY_2 = 2;
    public static final int CONNECTION_QUALITY_3 = 3;
    public static final int WIFI_QUALITY = 10;
    public static final int NO_CONNECTION = -1;

    /**
     * Keys are telephony network subtypes and values are scores 1 to 3. A subtype missing from the
     * map scores 1 in getNetworkType.
     */
    private static final Map<Integer, Integer> SUBTYPE_QUALITY_MAP = new HashMap<>();
    //移动网络类型对应设置
    private static final int SUBTYPE_GROUP_16 = 16;
    private static final int SUBTYPE_GROUP_17 = 17;
    private static final int SUBTYPE_GROUP_18 = 18;
    private static final int SUBTYPE_GROUP_19 = 19;

    static {
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, CONNECTION_QUALITY_1);// unknown
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_GPRS, CONNECTION_QUALITY_1);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_EDGE, CONNECTION_QUALITY_1);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_UMTS, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_CDMA, CONNECTION_QUALITY_1);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_EVDO_0, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_EVDO_A, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_HSDPA, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_EVDO_B, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_1xRTT, CONNECTION_QUALITY_1);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_HSUPA, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_HSPA, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_IDEN, CONNECTION_QUALITY_1);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_EHRPD, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_HSPAP, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(TelephonyManager.NETWORK_TYPE_LTE, CONNECTION_QUALITY_3);
        // Raw subtype numbers 16 to 19 are keyed directly and score 1, 2, 3 and 3.
        SUBTYPE_QUALITY_MAP.put(SUBTYPE_GROUP_16, CONNECTION_QUALITY_1);
        SUBTYPE_QUALITY_MAP.put(SUBTYPE_GROUP_17, CONNECTION_QUALITY_2);
        SUBTYPE_QUALITY_MAP.put(SUBTYPE_GROUP_18, CONNECTION_QUALITY_3);
        SUBTYPE_QUALITY_MAP.put(SUBTYPE_GROUP_19, CONNECTION_QUALITY_3);
    }

    /***
     * 检测当前网络类型
     */

    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. isConnected turns that into
        // NO_CONNECTION before any later check reads info.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // Order matters: Wi-Fi is tested before the proxy, and the proxy before the subtype
        // lookup. A mobile network with a default proxy host therefore scores 0 whatever its
        // subtype. A connected mobile LTE network without a proxy gives 3, and a connected
        // Ethernet network falls through to 1.
        if (!isConnected(info)) {
            return NO_CONNECTION;
        } else if (isWifi(info)) {
            return WIFI_QUALITY;
        } else if (isMobileProxy(info)) {
            return CONNECTION_QUALITY_0;
        } else if (isMobile(info)) {
            Integer quality = SUBTYPE_QUALITY_MAP.get(getNetworkSubtype(info));
            return null == quality ? CONNECTION_QUALITY_1 : quality;
        }
        return CONNECTION_QUALITY_1;
    }


    private static int getNetworkSubtype(NetworkInfo info) {
        if (info == null) {
            // 0 equals TelephonyManager.NETWORK_TYPE_UNKNOWN, which the map scores as 1.
            return 0;
        } else {
            return info.getSubtype();
        }

    }

    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // May be null when no network is active, so check it before passing it to isWifi.
        return info;
    }

    /**
     * 网络状态检测
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return isConnected(info);
    }

    private static boolean isConnected(NetworkInfo activeNetwork) {
        // Accepts null, unlike isMobile and isWifi, so getNetworkType calls it first.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private static boolean isMobile(NetworkInfo activeNetwork) {
        return activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static boolean isMobileProxy(NetworkInfo activeNetwork) {
        // A non-empty system-wide default proxy host while on mobile marks the connection as
        // proxied.
        return isMobile(activeNetwork) && !TextUtils.isEmpty(Proxy.getDefaultHost());
    }

    /**
     * activeNetwork must be non-null, because getType is called on it directly.
     */
    public static boolean isWifi(NetworkInfo activeNetwork) {
        return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
