/*
 * Answers three questions for this app: which related apps are installed, which apps from a
 * caller's list are installed, and which of this app's processes is running.
 * getInstalledSuitePackages keeps each installed package whose name starts with either of two
 * prefixes. getCompetitorResult asks AppInstallUtils about each given name and sorts it into an
 * installed list or an uninstalled list. isMainProcess and isDataProcess compare the name from
 * getCurrentProcessName with the package name, with or without the data suffix. Every method is
 * static and the class holds no state.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.quavivik.journalbi.journal.model.BIDoraemonConfigCompetitorResult;

import java.util.ArrayList;
import java.util.List;

public class AppPackageHelper
{
    /**
     * 包前缀
     */
    private static final String MAIN_PREFIX = "com.quavivik";
    /**
     * Second prefix accepted by the installed-package filter; a name that matches either prefix is
     * kept.
     */
    private static final String SHORT_PREFIX = "com.hj";

    /**
     * 数据进程名后缀
     */
    private static final String PROCESS_SUFFIX = ":data_process";

    /**
     * 构造设备上当前安装的相关应用包名列表
     *
     * @param context 上下文
     * @return 设备上当前安装的相关应用包名列表
     */
    public static List<String> getInstalledSuitePackages(Context context)
    {
        List<String> installedPackages = new ArrayList<>();
        // Flag 0 asks only for basic package info, because only packageName is read.
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList)
        {
            String pkgName = packageInfo.packageName;
            // Empty names are skipped before the prefix test, and matches keep the package
            // manager's order.
            if (!TextUtils.isEmpty(pkgName) && (pkgName.startsWith(MAIN_PREFIX) || pkgName.startsWith(SHORT_PREFIX)))
            {
                installedPackages.add(pkgName);
            }
        }
        return installedPackages;
    }

    /**
     * 获取竞品结果单元
     *
     * @param context 上下文
     * @param packageNames 包名列表
     * @return 竞品结果单元
     */
    public static BIDoraemonConfigCompetitorResult getCompetitorResult(Context context, List<String> packageNames)
    {
        BIDoraemonConfigCompetitorResult competitorResult = new BIDoraemonConfigCompetitorResult();
        ArrayList<String> installedPackages = new ArrayList<>();
        ArrayList<String> uninstalledPackages = new ArrayList<>();
        // Each input name goes into exactly one of the two lists, in input order; a repeated input
        // name appears again in its list.
        for (String name : packageNames)
        {
            if (AppInstallUtils.isInstalled(context, name))
            {
                installedPackages.add(name);
            }
            else
            {
                uninstalledPackages.add(name);
            }
        }
        competitorResult.setInstallPackageNames(installedPackages);
        competitorResult.setUninstallPackageNames(uninstalledPackages);
        return competitorResult;
    }

    /**
     * 获取当前进程名称
     *
     * @param context 上下文
     * @return 当前进程名称，无则返回空字符串
     */
    public static String getCurrentProcessName(Context context)
    {
        // Matches this process id against the running-process list; if no entry matches, the
        // initial value is returned.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses())
        {
            if (process.pid == pid)
            {
                processName = process.processName;
                // Stops at the first match, because a pid identifies only one running process.
                break;
            }
        }
        return processName;
    }

    /**
     * 是否是数据进程
     *
     * @param context 上下文
     * @return {@code true} 是，{@code false} 否
     */
    public static boolean isDataProcess(Context context)
    {
        // True only when the process name equals the package name plus ":data_process".
        return TextUtils.equals(getCurrentProcessName(context),
                AppInstallUtils.getPackageName(context) + PROCESS_SUFFIX);
    }

    /**
     * 是否是主进程：进程名即包名
     *
     * @param context 上下文
     * @return {@code true} 是，{@code false} 否
     */
    public static boolean isMainProcess(Context context)
    {
        // The main process is the one whose name equals the package name exactly, so any named
        // sub-process, including the data process, returns false.
        return TextUtils.equals(getCurrentProcessName(context), AppInstallUtils.getPackageName(context));
    }
}
