/*
 * Supplies the SDK version string and the BSSID of the connected Wi-Fi access point.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.annotation.RequiresPermission;

/**
 * BISDK信息
 *
 */
public class BISdkInfo
{
    /**
     * Package-private; JournalDataBuilder puts this value into every log's extra data under
     * bisdk_version.
     */
    static String getVersion()
    {
        return "4.0.8";
    }

    @RequiresPermission(value = Manifest.permission.ACCESS_WIFI_STATE)
    public static String getBssid(Context context)
    {
        String result = "";
        try
        {
            // The permission is also checked at run time, so without it the method returns the
            // initial value and never calls WifiManager.
            if (context != null && BiDeviceInfo.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE))
            {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context
                        .WIFI_SERVICE);
                if (wifiManager != null && wifiManager.getConnectionInfo() != null)
                {
                    result = wifiManager.getConnectionInfo().getBSSID();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is printed and the initial result is returned.
            e.printStackTrace();
        }
        return result;
    }
}
