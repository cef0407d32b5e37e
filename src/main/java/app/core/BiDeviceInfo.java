package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.model.BIResolution;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Lazily cached device and app values. Only getDeviceId and getUniqueId take a lock. A getter
 * whose lookup returns null caches nothing, so it looks the value up again on the next call.
 */
public class BiDeviceInfo {
    private static final int NO_VALUE = -1;
    private static String deviceId = null;
    private static BIResolution resolution = null;
    private static String brand = null;
    private static String model = null;
    private static String mccmnc = null;
    private static String wifiMac = null;
    private static String androidId = null;
    private static String imei = null;
    private static String version = null;
    private static Location location = null;
    private static String subscriberId = null;
    private static String appKey = null;
    private static String osVersion = null;
    private static long tLocationUpdate = 0;
    private static final long LOCATION_TIMEOUT_MS = 5000;
    private static String uniqueId = null;
    /**
     * NO_VALUE (-1) marks the uid as not yet read. It stays -1 when the package lookup fails.
     */
    private static int appUid = NO_VALUE;


    public static BIResolution getResolution() {
        if (resolution != null) {
            return resolution;
        }
        Point size = DensityUtils.getScreenSize();
        resolution = new BIResolution(size.x, size.y);
        return resolution;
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

    public static String getNetwork(Context context) {
        return NetworkTypeHelper.getNetworkType(context);
    }

    public static String getMccMnc(Context context) {
        if (mccmnc != null) {
            return mccmnc;
        }
        mccmnc = DeviceUtils.getMCCMNC(context);
        return mccmnc;
    }

    public static String getWifiMac(Context context) {
        if (wifiMac != null) {
            return wifiMac;
        }
        wifiMac = DeviceUtils.getWifiMac(context);
        return wifiMac;
    }

    public static String getAndroidId(Context context) {
        if (androidId != null) {
            return androidId;
        }
        androidId = BISdkInfo.getBssid(context);
        return androidId;
    }

    public static String getImei(Context context) {
        if (imei != null) {
            return imei;
        }
        imei = DeviceUtils.getIMEI(context);
        return imei;
    }

    /**
     * Version name and version code joined by a dot.
     */
    public static String getVersion(Context context) {
        if (version != null) {
            return version;
        }
        // For example, version name "2.1" and version code 35 give "2.1.35".
        version = DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context);
        return version;
    }


    /**
     * 获取定位信息
     */
    public static Location getLocation(Context context) {
        // The location is re-read once LOCATION_TIMEOUT_MS (5 s) has passed, or whenever the last
        // read gave null. A null read still resets the timestamp.
        long elapsed = System.currentTimeMillis() - tLocationUpdate;
        if (location != null && elapsed < LOCATION_TIMEOUT_MS) {
            return location;
        }
        location = DeviceUtils.getLocation(context);
        tLocationUpdate = System.currentTimeMillis();
        return location;
    }

    public static String getOsVersion() {
        if (osVersion != null) {
            return osVersion;
        }
        osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }

    public static String getAppKey(Context context) {
        if (appKey != null) {
            return appKey;
        }
        appKey = AppInstallUtils.getMetaData(context, "ANS_APPKEY");
        return appKey;
    }

    public static String getPlatform() {
        return "and";
    }

    /**
     * Lookup order is memory, then the stored preference, then a fresh DeviceUtils value. The
     * fresh value is stored, so later process starts reuse it. An empty stored string counts as
     * missing.
     */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        String deviceIdFromPref = PreferenceHelper.getInstance(context).getString("bi_preference_key_device_id", "");
        if (!TextUtils.isEmpty(deviceIdFromPref)) {
            deviceId = deviceIdFromPref;
            return deviceId;
        }

        deviceId = DeviceUtils.getDeviceID(context);
        PreferenceHelper.getInstance(context).putString("bi_preference_key_device_id", deviceId);
        return deviceId;
    }

    public static synchronized String getUniqueId(Context context) {
        if (uniqueId == null) {
            List<String> ids = DeviceIdStore.loadIds(context);
            if (ids != null && ids.size() > 1 && !TextUtils.isEmpty(ids.get(0))) {
                uniqueId = ids.get(0);
                String deviceIdFromFile = ids.get(1);
                // A non-empty device id from the file replaces both the cached id and the stored
                // one, so the file takes precedence over preferences.
                if (!TextUtils.isEmpty(deviceIdFromFile) && !TextUtils.equals(deviceIdFromFile, BiDeviceInfo.getDeviceId(context))) {
                    BiDeviceInfo.deviceId = deviceIdFromFile;
                    PreferenceHelper.getInstance(context).putString("bi_preference_key_device_id", deviceIdFromFile);
                }
            } else {
                // getUuid must run before saveIds so that the file records this same UUID. The
                // getDeviceId call inside saveIds re-enters this class lock.
                uniqueId = DeviceIdStore.getUuid();
                DeviceIdStore.saveIds(context);
            }

        }
        return uniqueId;
    }

    @SuppressLint("HardwareIds")
    public static String getSubscriberId(Context context) {
        if (subscriberId != null) {
            return subscriberId;
        }
        // Without READ_PHONE_STATE the id stays null and is checked again on every call.
        if (context != null && hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                subscriberId = telephonyManager.getSubscriberId();
            }
        }
        return subscriberId;
    }

    public static String getSerialNumber() {
        String serialNumber = null;

        try {
            // SystemProperties is reached by reflection. Any failure is logged and gives null,
            // while a missing property gives the "" default.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            serialNumber = (String) (get.invoke(systemProperties, "ro.serialno", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serialNumber;
    }

    public static long getRxBytes(Context context) {
        // The uid may be -1 if it could not be read; it is passed on unchanged.
        return TrafficStats.getUidRxBytes(getAppUid(context));
    }

    public static long getTxBytes(Context context) {
        return TrafficStats.getUidTxBytes(getAppUid(context));
    }

    private static int getAppUid(Context context) {
        if (appUid != NO_VALUE) {
            return appUid;
        }
        try {
            if (context != null && context.getPackageManager() != null) {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    appUid = applicationInfo.uid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appUid;
    }

    /**
     * context must not be null.
     */
    public static boolean hasPermission(Context context, String permission) {
        return (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }
}
