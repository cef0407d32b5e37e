/*
 * Static helpers that read device identity, network, app package, memory, CPU, storage and audio
 * state for the running Android app, each returning a string, boolean, number or array. The
 * network checks share getNetworkStateCode, whose two-character code isWifiConnected and
 * isNetworkConnected then read. Process inspection runs the top command: getCpuUsage parses its
 * summary line itself, while getTopProcesses passes output from getTopOutput, which calls
 * executeCommand, to parseTopProcesses. Many methods catch failures and return a default instead
 * of throwing. The class keeps no state besides one constant, so the methods can be called in any
 * order.
 */
package app.core;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息类
 */
public class DeviceInfo3 {

    /**
     * 获取设备型号和版本号
     */
    public static String getModelAndVersion() {
        return Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    /**
     * 获取设备ID：末尾补零 长度至少为16位
     */
    public static String getPaddedDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String did = null;
        if (tm != null)
            did = tm.getDeviceId();
        // The telephony ID is replaced by the secure Android ID when it is missing or begins with
        // "0".
        if (did == null || did.startsWith("0")) {
            did = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // The ID is padded with trailing zeros to 16 characters, and an ID already 16 or longer is
        // left as it is; for example "ABC123" has 6 characters, so 10 zeros are appended after
        // lowercasing, giving "abc1230000000000".
        int length = did.length();
        int num = 16 - length;
        String sNumpad = "";
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                sNumpad += "0";
            }
        }
        return did.toLowerCase() + sNumpad;
    }

    /***
     * 获取mac地址
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 判断当前网络是否是wifi
     */
    public static boolean isWifiActive(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // If there is no active network the lookup returns null, so the call throws here and
            // the catch turns that into false.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return false;

    }

    /**
     * 判断wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        String code = getNetworkStateCode(context);
        // The second character of the state code is the WiFi flag, so "01" and "11" count as WiFi,
        // while "10" does not.
        return code.endsWith("1");
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        String code = getNetworkStateCode(context);
        // Any code other than "00" counts as connected, so mobile alone ("10") or WiFi alone
        // ("01") both give true.
        return !code.equals(NETWORK_STATE_CODE_DISCONNECTED);
    }

    /**
     * 判断是否存在网络信息
     */
    public static boolean hasAnyNetworkInfo(Context context) {
        ConnectivityManager manager = null;
        try {
            manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        if (manager != null) {

            // This returns true as soon as one non-null entry is found, whether or not that
            // network is connected.
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (null != infos) {
                for (NetworkInfo info : infos) {
                    if (null != info) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 网络状态：无连接
     */
    private static final String NETWORK_STATE_CODE_DISCONNECTED = "00";

    /**
     * 获得网络状态信息
     * 两位：第一位为移动网络，第二位为WiFi，1表示已连接或正在连接
     */
    public static String getNetworkStateCode(Context context) {
        // Each flag starts at "0" and becomes "1" only for the CONNECTED or CONNECTING states, so
        // a device with mobile data up and WiFi off yields "10".
        String mobile = "0", wifi = "0";

        ConnectivityManager manager = null;

        try {
            manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        if (manager == null) {
            return NETWORK_STATE_CODE_DISCONNECTED;
        }

        State minfo = null;
        State winfo = null;

        // On a device without a mobile radio, getNetworkInfo can return null, and the catch leaves
        // minfo null, so the mobile flag stays "0".
        try {
            minfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();
        } catch (Exception e) {
            Logger.e("平板，无3G网模块");
        }

        try {
            winfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();
        } catch (Exception e) {
            Logger.e("获取wifi状态失败，请检查权限");
        }

        if (minfo == NetworkInfo.State.CONNECTED
                || minfo == NetworkInfo.State.CONNECTING) {
            mobile = "1";
        }

        if (winfo == NetworkInfo.State.CONNECTED
                || winfo == NetworkInfo.State.CONNECTING) {
            wifi = "1";
        }

        return mobile + wifi;
    }


    /**
     * 获取app版本名称
     */
    public static String getAppVersionName(Context context) {
        // If the package lookup fails, the defaults "1.0" and "1" are returned, so
        // getAppVersionFull still produces "1.0.1" instead of failing.
        String version = "1.0";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            Logger.e(e.toString());
        }

        return version;
    }

    /**
     * 获取app包名
     */
    public static String getAppPackageName(Context context) {
        String pName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            pName += packageInfo.packageName;
        } catch (NameNotFoundException e) {
            Logger.e(e.toString());
        }

        return pName;
    }

    /**
     * 获取app构建号
     */
    public static String getAppVersionCode(Context context) {
        String code = "1";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The integer version code is concatenated onto an empty string to turn it into text.
            code = "" + packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            Logger.e(e.toString());
        }

        return code;
    }

    /**
     * 获取app完整版本号
     */
    public static String getAppVersionFull(Context context) {
        // This joins the version name and version code with a dot, so name "2.3" and code 45 give
        // "2.3.45".
        return getAppVersionName(context) + "." + getAppVersionCode(context);
    }

    /**
     * 获取渠道名
     */
    public static String getChannelName(Context context) {
        String channelName = null;

        PackageManager packageManager = context.getPackageManager();

        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The result is null when the manifest has no metadata bundle, when the fixed channel
            // key is absent, or when the package lookup fails.
            if (appInfo != null && appInfo.metaData != null) {
                channelName = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return channelName;
    }


    /**
     * 获取外部存储相关的文件路径信息
     */
    public static String[] getVolumePaths(Context context) {
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is fetched by reflection because it is not public API; any failure,
            // such as the method not existing, falls through to the primary external storage
            // directory.
            Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);
            Object result = getVolumePathsMethod.invoke(storageManager);
            return (String[]) result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The fallback is a one-element array, so callers always get at least one path when no
        // exception is thrown there.
        String[] paths = {externalStorage};
        return paths;
    }


    /***获得当前CPU使用百分率（只解析top输出的第一行非空内容）*/
    public static String getCpuUsage() {
        String cpuUsage = "0%";
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("top -m 1 -n 1");
            BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            // Blank lines are skipped, and the first non-blank line is the only one parsed; if it
            // has no "%", the loop stops and "0%" is returned.
            while ((line = br.readLine()) != null) {
                if (line.trim().length() < 1) {
                    continue;
                }
                // For a line like "User 5%, System 3%, IOW 0%", splitting on "%" gives "User 5"
                // and ", System 3"; splitting those on the labels and trimming yields 5 and 3, so
                // the result is "8%".
                String[] cpuIndx = line.split("%");
                if (cpuIndx == null || cpuIndx.length <= 1) {
                    break;
                }
                //user
                String[] user = cpuIndx[0].trim().split("User");
                int userNum = 0;
                if (user != null && user.length > 1) {
                    userNum = Integer.parseInt(user[1].trim());
                }
                //system
                String[] system = cpuIndx[1].trim().split("System");
                int systemNum = 0;
                if (system != null && system.length > 1) {
                    systemNum = Integer.parseInt(system[1].trim());
                }
                cpuUsage = (userNum + systemNum) + "%";
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The top process is destroyed in every case so it does not outlive this call.
            if (proc != null) {
                proc.destroy();
            }
        }
        Logger.d("monitor", "系统cpu使用百分比" + cpuUsage);
        return cpuUsage;
    }

    /**
     * 获得设备可用内存
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // MemoryInfo is filled in by getMemoryInfo, and availMem is reported in bytes.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获得设备总内存
     */
    public static long getTotalMemory(Context context) {
        long mTotal = 0;
        // 从/proc/meminfo读取内存大小
        String path = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr, 8192);
            // Only the first line of /proc/meminfo is read, which is taken to be the total; a line
            // like "MemTotal:   2048000 kB" splits into tokens where index 1 is 2048000, so the
            // result is 2048000 × 1024 = 2097152000 bytes.
            String content = br.readLine();
            String[] tokens = content.split("\\s+");
            mTotal = Integer.valueOf(tokens[1]).intValue() * 1024L;// 这里将原来的kb转换成b
            br.close();

        } catch (Exception e) {
            // On any read or parse failure the method returns 0.
            e.printStackTrace();
        }

        return mTotal;
    }

    /**
     * 检测cpu和设备占用情况
     */
    public static List<String[]> getTopProcesses() {
        // The result is null if parsing throws, for example when getTopOutput returned null, and
        // it is an empty list when no rows match.
        List<String[]> processes = null;
        try {
            processes = parseTopProcesses(getTopOutput());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processes;
    }

    public static String getTopOutput() {
        String result = null;
        try {
            // The working directory is set to /system/bin/ and top is run for a single iteration.
            result = executeCommand(new String[]{"/system/bin/top", "-n", "1"}, "/system/bin/");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String executeCommand(String[] command, String workspace) {
        String commandResult = "";
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            if (workspace != null) {
                processBuilder.directory(new File(workspace));
            }
            // Stderr is merged into stdout, so error text ends up in the returned string and is
            // also parsed.
            processBuilder.redirectErrorStream(true);
            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The output is read to end of stream and decoded chunk by chunk with the default
            // charset, and "" is returned if the process cannot start.
            while ((len = inputStream.read(buffer)) != -1) {
                commandResult += new String(buffer, 0, len);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commandResult;
    }


    private static List<String[]> parseTopProcesses(String topResult) {
        List<String[]> processes = new ArrayList<String[]>();
        // Runs of newlines are treated as one separator, so blank lines never reach the parser.
        String[] items = topResult.split("[\n]+");
        boolean activeLines = false;
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            // Lines before the first header line containing "PID" are skipped, and every later
            // line containing "PID" is also skipped rather than parsed.
            if (item.indexOf("PID") == -1) {
                if (activeLines) {
                    String[] temp = item.trim().split("[ ]+");
                    // Only rows that split into exactly ten space-separated columns are kept, and
                    // rows whose tenth column, the command, starts with /system/bin/ are dropped.
                    if (temp.length == 10) {
                        if (temp[9].startsWith("/system/bin/")) {
                            continue;
                        }
                        processes.add(temp);
                    }
                }
            } else {
                activeLines = true;
            }
        }
        return processes;
    }

    /**
     * 扬声器是否打开
     */
    public static boolean isSpeakerphoneOn2(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isSpeakerphoneOn();
    }

    /**
     * 麦克风是否静音
     */
    public static Boolean isMicrophoneMuted(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isMicrophoneMute();
    }

    /**
     * 获得音量信息
     */
    public static String getVolumeInfo(Context context) {
        String result = "";
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //电话任务音量
        int STREAM_VOICE_CALL_max = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int STREAM_VOICE_CALL_current = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        // Each stream adds a segment such as "MUSIC[max:15][current:7];", and the segments are
        // joined in the order voice call, system, ring, music, alarm, followed by the microphone
        // and speaker flags.
        result += String.format("VIOCE_CALL[max:%s][current:%s];",
                STREAM_VOICE_CALL_max, STREAM_VOICE_CALL_current);
        //系统任务音量
        int STREAM_SYSTEM_max = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        int STREAM_SYSTEM_current = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        result += String.format("SYSTEM[max:%s][current:%s];",
                STREAM_SYSTEM_max, STREAM_SYSTEM_current);
        //铃声任务音量
        int STREAM_RING_volume = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        int STREAM_RING_currentVolume = am.getStreamVolume(AudioManager.STREAM_RING);
        result += String.format("RING[max:%s][current:%s];",
                STREAM_RING_volume, STREAM_RING_currentVolume);
        //音乐任务音量
        int STREAM_MUSIC_max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int STREAM_MUSIC_current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        result += String.format("MUSIC[max:%s][current:%s];",
                STREAM_MUSIC_max, STREAM_MUSIC_current);
        //闹钟音量
        int STREAM_ALARM_max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int STREAM_ALARM_current = am.getStreamVolume(AudioManager.STREAM_ALARM);
        result += String.format("ALARM[max:%s][current:%s];",
                STREAM_ALARM_max, STREAM_ALARM_current);
        //是否禁音 是否扬声器打开
        result += String.format("isMicrophoneMute[%s]isSpeakerphoneOn[%s];",
                am.isMicrophoneMute(), am.isSpeakerphoneOn());
        return result;
    }

    /**
     * 将(int)IP位数转成类似 255.255.255.255 形式
     */
    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 判断服务是否运行
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        Boolean running = false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running services are checked, and the match is an exact comparison against
        // the full component class name.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(serviceName)) {
                running = true;
                break;
            }
        }
        return running;
    }

    /**
     * 检测自动旋转开关是否打开
     */
    public static boolean isAutoRotateOn() {
        // The context comes from the manager singleton rather than a parameter, and a missing
        // setting defaults to 0, which counts as off.
        ContentResolver scResolver = OCSPlayerManager.getInstance().getContext().getContentResolver();
        return (Settings.System.getInt(scResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }
}
