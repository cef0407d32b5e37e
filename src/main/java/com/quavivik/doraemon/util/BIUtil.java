/*
 * Sends an analytics event through StatisticsManager. The event carries the app name, version and
 * channel, plus the update model's package name, version and force flag, all as string values.
 */
package com.quavivik.doraemon.util;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.model.HJResourceUpdateModel;

import java.util.HashMap;

import app.core.AppConfig6;
import app.core.StatisticsManager;

public class BIUtil {
    public static void upload(Context context, String event, HJResourceUpdateModel model) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("app_name", context.getString(R.string.app_name));
        // Joins version name and code with a dot; for example, name "2.1" and code 35 give
        // "2.1.35".
        hashMap.put("app_version", DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context));
        hashMap.put("app_channel", AppConfig6.getInstance().getChannel());
        hashMap.put("package_name", model.getName());
        hashMap.put("package_version", model.getVersion());
        // The boolean force flag becomes "1" or "0".
        hashMap.put("is_force", model.isForce() ? "1" : "0");
        StatisticsManager.getInstance().track(context, event, hashMap);
    }
}
