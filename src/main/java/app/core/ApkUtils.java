/*
 * Wraps Android package tasks: formatting download progress in megabytes, starting the system
 * installer or uninstaller through an Intent, reading a package name from an archive file, and
 * checking whether a package is installed. Each method is static and keeps no state of its own
 * apart from the shared number format. The two Intent methods only start an activity and return at
 * once, without waiting for the user's choice.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Apk工具
 */
public class ApkUtils {

    /**
     * Shared by every call to formatProgress and always prints exactly two decimal places.
     */
    private static final DecimalFormat MEGABYTE_FORMAT = new DecimalFormat("0.00");

    public static String formatProgress(long finished, long totalSize) {
        // Bytes are divided by 1024*1024, so finished 1572864 and totalSize 10485760 give
        // "1.50M/10.00M", and a zero size gives "0.00M".
        float megabyteFinished = (float) finished / (float) (1024 * 1024);
        float megabyteTotal = (float) totalSize / (float) (1024 * 1024);
        return MEGABYTE_FORMAT.format(megabyteFinished) + "M/" + MEGABYTE_FORMAT.format(megabyteTotal) + "M";
    }

    /**
     * 安装应用
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the Context may not be an Activity, and starting an activity from any
        // other Context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 卸载应用
     */
    public static void uninstallPackage(Context context, String packageName) {
        // The package: scheme together with ACTION_DELETE tells the system uninstaller which
        // package to offer for removal.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取APP的包名
     */
    public static String getApkPackageName(final Context context, File apkFile) {
        String packageName = null;
        // Returns null when the file cannot be parsed as a package archive, and this method then
        // returns null as well.
        PackageInfo pInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_ACTIVITIES);
        if (pInfo != null) {
            packageName = pInfo.applicationInfo.packageName;
        }
        return packageName;
    }

    /**
     * 判断应用是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks for basic info only. The list is scanned linearly, and a null packageName
        // never matches, so the result is false.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (!CollectionUtils.isEmpty(packageInfos)) {
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


}
