/*
 * Describes the active connection as a string: "offline" when there is no context, no permission
 * or no active network; "wifi" for Wi-Fi; the extra info of network type 0 for other networks; and
 * "unknown" when a call throws.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

public class NetworkTypeHelper
{
    private static final String WIFI_TYPE = "wifi";
    private static final String OFFLINE = "offline";
    private static final String UNKNOWN = "unknown";

    /**
     * 获取手机网络连接状态(unknown、offline、wifi 或移动网络的附加信息)
     */
    @SuppressLint("DefaultLocale")
    public static String getNetworkType(Context context)
    {
        String result = OFFLINE;
        // Without ACCESS_NETWORK_STATE, the method returns "offline" without querying
        // ConnectivityManager.
        if (context != null && BiDeviceInfo.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE))
        {
            try
            {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity == null || connectivity.getActiveNetworkInfo() == null || connectivity
                        .getActiveNetworkInfo().getTypeName() == null)
                {
                    result = OFFLINE;
                }
                else
                {
                    // Locale.ROOT lowercases the same way on every device locale, so "WIFI" always
                    // becomes "wifi".
                    result = connectivity.getActiveNetworkInfo().getTypeName().toLowerCase(java.util.Locale.ROOT);
                    if (!TextUtils.isEmpty(result) && result.equals(WIFI_TYPE))
                    {
                        result = WIFI_TYPE;
                    }
                    else
                    {
                        // For any other active type, the result is the extra info of network type
                        // 0 (TYPE_MOBILE), returned as it is.
                        result = connectivity.getNetworkInfo(0).getExtraInfo();
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any exception during the lookup yields "unknown".
                result = UNKNOWN;
            }
        }
        return result;
    }
}
