package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.provider.Settings;

import com.quavivik.ralnotor.common.model.SDInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Network checks under the name most callers use: availability and the network type come
 * from the mobile and Wi-Fi states, connection and Wi-Fi state come from the active network as
 * {@link NetworkUtils2} reads it. Also the device settings the player reads beside them.
 */
public class NetworkUtils {
    /**
     * True when mobile or wifi is connected or connecting; "00" means neither is.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        return !getNetworkType(context).equals("00");
    }
    
    
    
    /**
     * 判断连接网络是3G还是wifi
     * 
     * @param context
     * @return "00" 无网络
     */
    public static String getNetworkType(Context context)
    {
        ConnectivityManager cm = null;
        try
        {
            cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        catch (Exception ep)
        {
            LogUtils.log(ep.toString());
        }
        
        if (cm == null)
        {
            return "00";
        }
        NetworkInfo.State mobile = null;
        try
        {
            // If getNetworkInfo returns null, the exception leaves mobile null, which counts as
            // not connected.
            mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();// 网络对象，若异常说明没有3G模块
        }
        catch (Exception ep)
        {
            LogUtils.log("平板，无3G网模块");
        }
        
        NetworkInfo.State wifi = null;
        try
        {
            wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }
        catch (Exception ep)
        {
            LogUtils.log("获取wifi状态失败，请检查权限");
        }
        
        String netState = "00";
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
        {
            netState = "1" + "0";
        }
        else
        {
            netState = "0" + "0";
        }
        
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
        {
            // Keeps the mobile digit and sets only the wifi digit.
            netState = netState.substring(0, 1) + "1";
        }
        else
        {
            netState = netState.substring(0, 1) + "0";
        }
        return netState;
    }
    
    
    public static boolean isUrl(String url)
    {
        boolean axzt = false;
        try
        {
            if (url.trim().toLowerCase().indexOf("http://") == 0)
            {
                axzt = true;
                return axzt;
            }
            
            if (url.trim().toLowerCase().indexOf("https://") == 0)
            {
                axzt = true;
                return axzt;
            }
            if (url.trim().toLowerCase().indexOf("ftp://") == 0)
            {
                axzt = true;
                return axzt;
            }
            if (url.trim().toLowerCase().indexOf("file://") == 0)
            {
                axzt = true;
                return axzt;
            }
        }
        catch (Exception e)
        {
        }
        return axzt;
    }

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
