package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils4 
{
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
    
}
