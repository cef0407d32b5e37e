/*
 * Static helpers for the upgrade flow. They supply the installed version code, the external
 * storage state, the APK file name, the protocol version, the channel from AppConfig6, and a
 * broadcast name that is read from manifest metadata and then cached.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

public class UpgradeUtils {

    /**
     * get the app version code
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 0 when the package lookup fails, which makes any nonzero server version count as
        // newer.
        return pi != null ? pi.versionCode : 0;
    }

    /**
     * 判断SDCard是否存在[当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 返回apk的文件名称，用包名来命名
     * 
     * @param context
     */
    public static String getApkFileName(Context context) {
        // A null context gives an empty file name, so the download path becomes the bare directory
        // plus a separator.
        if (context == null) {
            return "";
        }

        String pkgName = context.getPackageName();
        // Example: the package a.b gives the file name a.b.apk.
        return pkgName + ".apk";
    }

    /**
     * 通信协议版本
     */
    public static int getProtocolVersion() {
        return 101;
    }

    /**
     * 获取channel
     */
    public static String getChannel() {
        return AppConfig6.getInstance().getChannel();
    }

    /**
     * get package metadata
     * 
     * @param context
     * @param name
     */
    private static String readMetaData(Context context, String name) {
        if (context == null) {
            return null;
        }

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The metadata value is cast to String. Only NameNotFoundException is handled here.
            return ai.metaData == null ? null : (String) ai.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The empty string marks the name as not yet read, so a missing key is looked up again on
     * every call.
     */
    private static String cachedUpgradeBroadcast = "";

    /**
     * 需要发送的UI更新广播名称
     * 
     * @param context
     */
    public static String getUpgradeBroadcast(Context context) {
        if (TextUtils.isEmpty(cachedUpgradeBroadcast)) {
            cachedUpgradeBroadcast = readMetaData(context, "VERSION_UPGRADE_BROADCAST");
            // Null, from a missing key or a null context, is stored as an empty string, so callers
            // never receive null.
            if (cachedUpgradeBroadcast == null) {
                cachedUpgradeBroadcast = "";
            }
        }
        return cachedUpgradeBroadcast;
    }
}
