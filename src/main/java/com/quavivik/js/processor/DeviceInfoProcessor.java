/*
 * Gathers device and app facts and returns them to the page in one JSON reply on callbackString.
 * Screen size is read only when the context is an Activity; the other values come from
 * DeviceUtils, AppConfig6 and JSNetworkUtil. The public key constants are the exact names used in
 * the payload, so page code can rely on them. The reply always carries status 0 and "success"; no
 * path here reports a failure.
 */
package com.quavivik.js.processor;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.JSNetworkUtil;

import app.core.AppConfig6;

public class DeviceInfoProcessor implements BaseDataProcessor
{
    /**
     * 设备号key
     */
    public final static String DEVICE_ID = "device_id";
    
    /**
     * 是否是flash crack的key
     */
    public final static String IS_ROOTED = "is_rooted";
    
    /**
     * 应用包名
     */
    public static final String PACKAGE_NAME = "package_name";
    
    /**
     * 应用版本号
     */
    public static final String VERSION = "version";
    
    /**
     * 分销渠道
     */
    public static final String CHANNEL = "channel";
    
    /**
     * 机器机型
     */
    public static final String PHONE_MODEL = "phone_model";
    
    /**
     * 网络环境
     */
    public static final String NETWORK = "network";
    
    /**
     * 系统版本
     */
    public static final String SYSTEM_VERSION = "system_version";
    
    /**
     * 屏幕分辨率
     */
    public static final String SCREEN_RESOLUTION = "screen_resolution";

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {
        // The empty default stays when the context is not an Activity, so the screen_resolution
        // key is still sent, with "" as its value.
        String screenResolution = "";
        
        if (context instanceof Activity)
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Activity cx = (Activity) context;
            // getMetrics fills the passed DisplayMetrics object for the default display of the
            // Activity's window manager.
            cx.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            
            // Width comes first and height second, joined by "*", so 1080 and 1920 give
            // "1080*1920".
            screenResolution = displayMetrics.widthPixels+"*"+ displayMetrics.heightPixels;
            
        }
        
        String deviceId = DeviceUtils.getDeviceID(context);
        // The root check is added to the payload as a boolean, not as a string.
        boolean isRooted = DeviceUtils.isRooted();
        String packageName = DeviceUtils.getPackageName(context);
        String version = DeviceUtils.getVersionName(context);
        String channel = AppConfig6.getInstance().getChannel();
        String phoneModel = DeviceUtils.getDeviceName();
        String networkType = JSNetworkUtil.getNetworkType(context);
        String systemVersion = DeviceUtils.getOSVersionAndSDKVersion();
        
        // Every value goes in under its key constant; the status and message are fixed whatever
        // the values turn out to be.
        String json = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage("success")
                .addExtraData(DEVICE_ID, deviceId)
                .addExtraData(IS_ROOTED, isRooted)
                .addExtraData(PACKAGE_NAME, packageName)
                .addExtraData(VERSION, version)
                .addExtraData(CHANNEL, channel)
                .addExtraData(PHONE_MODEL, phoneModel)
                .addExtraData(NETWORK, networkType)
                .addExtraData(SYSTEM_VERSION, systemVersion)
                .addExtraData(SCREEN_RESOLUTION, screenResolution)
                .build();
        
        // The page receives the single reply on the callback name it supplied.
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }
}
