package com.quavivik.pushsdk.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The phone's maker and its system: MIUI and EMUI are told by their version properties, any
 * other system is Android.
 */
public class PropertyUtils {

    private static final String MIUI_VERSION = "ro.miui.ui.version.name";
    private static final String EMUI_VERSION = "ro.build.version.emui";

    public static String getOriginDeviceName() {
        return Build.MANUFACTURER;
    }

    public static String getRomTypeName() {
        if (!TextUtils.isEmpty(getSystemProperty(MIUI_VERSION))) {
            return "MIUI";
        }
        if (!TextUtils.isEmpty(getSystemProperty(EMUI_VERSION))) {
            return "EMUI";
        }
        return "ANDROID";
    }

    public static String getRomVersion() {
        String version = getSystemProperty(MIUI_VERSION);
        if (TextUtils.isEmpty(version)) {
            version = getSystemProperty(EMUI_VERSION);
        }
        return TextUtils.isEmpty(version) ? Build.VERSION.RELEASE : version;
    }

    private static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
