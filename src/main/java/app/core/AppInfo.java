/*
 * Static, stateless helpers that read this app's own package details (version name and code,
 * manifest meta-data) through PackageManager, inspect running tasks through ActivityManager to see
 * which activity or app is on top, and pack a dotted IPv4 address into an int.
 */
package app.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppInfo {

    public static String getVersionName(Context context) {
        // Kept when the package lookup fails; otherwise whatever versionName the manifest
        // declares, which may itself be null.
        String version = "0.0";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    public static int getVersionCode(Context context) {
        // Falls back to 0 if the lookup throws NameNotFoundException.
        int version = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    public static boolean isTopActivity(Context context, String cmdName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is fetched and get(0) throws on an empty list, so just its top
        // activity's full class name is compared.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        ComponentName cn = taskList.get(0).topActivity;
        String activityName = cn.getClassName();
        if (activityName.equals(cmdName)) {
            return true;
        }
        return false;
    }

    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        ComponentName cn = taskList.get(0).topActivity;
        return cn.getClassName();
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 100 tasks are scanned; one counts only when both its top and base activity belong
        // to this package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        String packageName = context.getPackageName();
        if (packageName == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            String topPackageName = task.topActivity.getPackageName();
            String basePackageName = task.baseActivity.getPackageName();
            if (topPackageName.equals(packageName) && basePackageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest has no meta-data, the key is absent, or the lookup fails.
            return applicationInfo.metaData == null ? null : applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int ipToInt(String prefix, int lastOctet) {
        String ip = prefix + "." + (lastOctet % 256);
        String[] ipSegments = ip.split("\\.");
        if (ipSegments.length != 4) return 0;
        return (Integer.valueOf(ipSegments[0]) << 24) +
                (Integer.valueOf(ipSegments[1]) << 16) +
                (Integer.valueOf(ipSegments[2]) << 8) +
                Integer.valueOf(ipSegments[3]);
    }

    public static boolean hasMultipleActivities(Context context) {
        List<ActivityManager.RunningTaskInfo> appTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        // Only the front task is counted; e.g. 2 activities with a base from another package drop
        // to 1, giving false.
        int numActivities = appTasks.get(0).numActivities;
        // A base activity from another package is not counted
        if (appTasks.get(0).baseActivity != null && !appTasks.get(0).baseActivity.getPackageName().equals(context.getPackageName()))
            numActivities -= 1;
        return numActivities > 1;
    }
}
