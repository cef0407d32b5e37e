/*
 * Memoizes device and app facts in static fields for the life of the process. Most getters return
 * the cached value once it is non-null; otherwise they fetch and store it, so a null result is
 * fetched again on the next call. getNetwork re-reads the network type on every call, and
 * getLocation refreshes after CACHE_TIMEOUT_MS.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.dsp.journal.models.DSPNetwork;
import com.quavivik.journalbi.journal.model.BIResolution;

public class DeviceInfoCache {

    /**
     * Location cache lifetime: a fix taken at 0 ms is reused up to 4999 ms and fetched again at
     * 5000 ms.
     */
    private static final long CACHE_TIMEOUT_MS = 5000;

    private static String deviceId = null;
    private static BIResolution screenSize = null;
    private static String brand = null;
    private static String model = null;
    private static DSPNetwork network = null;
    private static String mccMnc = null;
    private static String wifiMac = null;
    private static String imei = null;
    private static String appVersion = null;
    private static Location location = null;
    private static String osVersion = null;
    private static long locationTime = 0;

    /**
     * A null from DeviceUtils is not cached, so the lookup repeats until it returns a value.
     */
    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }

        deviceId = DeviceUtils.getDeviceID(context);
        return deviceId;
    }

    /**
     * Captured once, so a later change in display size is not reflected.
     */
    public static BIResolution getScreenSize() {
        if (screenSize != null) {
            return screenSize;
        }

        Point point = DensityUtils.getDisplaySize();
        screenSize = new BIResolution(point.x, point.y);
        return screenSize;
    }

    public static String getBrand() {
        if (brand != null) {
            return brand;
        }

        brand = Build.BRAND;
        return brand;
    }

    public static String getModel() {
        if (model != null) {
            return model;
        }

        model = Build.MODEL;
        return model;
    }

    /**
     * Writes the static field but never reads it back, so each call queries NetworkUtils3 afresh.
     */
    public static DSPNetwork getNetwork(Context context) {
        int type = NetworkUtils3.getNetworkType(context);
        network = DSPNetwork.value(type);
        return network;
    }

    public static String getMccMnc(Context context) {
        if (mccMnc != null) {
            return mccMnc;
        }

        mccMnc = DeviceUtils.getMCCMNC(context);
        return mccMnc;
    }

    public static String getWifiMac(Context context) {
        if (wifiMac != null) {
            return wifiMac;
        }
        wifiMac = DeviceUtils.getWifiMac(context);
        return wifiMac;
    }

    public static String getImei(Context context) {
        if (imei != null) {
            return imei;
        }
        imei = DeviceUtils.getIMEI(context);
        return imei;
    }

    public static String getAppVersion(Context context) {
        if (appVersion != null) {
            return appVersion;
        }

        // Joins name and code with a dot; for example, name 2.1 and code 15 give 2.1.15.
        appVersion = DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context);
        return appVersion;
    }

    public static String getSdkVersion() {
        return SdkBuildInfo.VERSION_NAME;
    }

    public static Location getLocation(Context context) {
        // A null location always triggers a new fetch whatever its age, and locationTime is reset
        // on each fetch.
        if (location != null && System.currentTimeMillis() - locationTime < CACHE_TIMEOUT_MS) {
            return location;
        }

        location = DeviceUtils.getLocation(context);
        locationTime = System.currentTimeMillis();
        return location;
    }

    public static String getOsVersion() {
        if (osVersion != null) {
            return osVersion;
        }

        osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }

    /**
     * Fixed platform tag, not read from the device.
     */
    public static String getPlatform() {
        return "and";
    }
}
