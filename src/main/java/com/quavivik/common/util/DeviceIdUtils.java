package com.quavivik.common.util;

import android.content.Context;

/**
 * The device's unique id, as the app shares it with its other apps (see DeviceUtils.getDeviceID).
 */
public final class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    public static String getDeviceUniqueId(Context context) {
        return DeviceUtils.getDeviceID(context);
    }

    /** The type names the id form the caller asks for; the app keeps one id for every type. */
    public static String getDeviceUniqueId(Context context, int type) {
        return getDeviceUniqueId(context);
    }
}
