/*
 * Reduces the active network to one of four labels for JS pages.
 */
package com.quavivik.js.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.core.NetworkUtils3;

public class JSNetworkUtil {
    
    public static final String WIFI = "WIFI";
    
    public static final String WWAN = "WWAN";
    
    public static final String NONE = "NONE";
    
    public static final String UNKNOWN = "UNKNOWN";
    
    /**
     * 获取当前网络状态
     */
    public static String getNetworkType(Context context) {
        
        NetworkInfo info = NetworkUtils3.getActiveNetworkInfo(context);
        
        // No active network is reported as NONE.
        if (info == null) {
            
            return NONE;
            
        } else {
            
            String typeName = info.getTypeName();
            
            // Only the exact type names "WIFI" and "MOBILE" are recognised, with mobile reported
            // as WWAN; any other type name gives UNKNOWN.
            if (TextUtils.equals(typeName, "WIFI")) {
                
                return WIFI;
                
            } else if (TextUtils.equals(typeName, "MOBILE")) {
                
                return WWAN;
                
            } else {
                
                return UNKNOWN;
                
            }
        }
    }
}
