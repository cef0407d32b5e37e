/*
 * Keeps SDK-wide state in static fields: credentials and channel, the application context, a start
 * time, a debug flag, a map of string extras and a listener count. initialize has to come first,
 * because it stores the context that setStartTime forwards, and it starts the journal service,
 * foreground/background tracking and batch-transaction registration. Turning tracking on and off
 * is delegated to DSPSwitch, and inner pages are opened by DSPInnerPageActivity.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.quavivik.dsp.journal.DSPJournalService;
import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;
import com.quavivik.dsp.views.innerpage.DSPInnerPageOptions;
import com.quavivik.dsp.views.splash.ForegroundBackgroundHelper;
import com.quavivik.framework.env.HJEnvironment;

import java.util.HashMap;

public class DSPSdk {

    private static boolean debugMode = false;

    private static long startTime = 0;

    private static Context appContext;

    private static String appId;
    private static String appSecret;

    private static String channelId;

    private static final String TAG = "DSPSDK";

    private static HashMap<String, String> extras = new HashMap<>();

    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_SECONDARY = 1;

    private static int listenerCount = 0;

    @MethodTag2
    public static void initialize(Application application, String appId, String appSecret, String ChannelId) {

        // Only the application is checked; null or empty id, secret and channel are stored and
        // passed on as they are. A second call overwrites the fields and repeats every init call.
        if (application == null) {
            throw new IllegalArgumentException("Application should not be null");
        }

        DSPSdk.appId = appId;
        DSPSdk.appSecret = appSecret;
        DSPSdk.channelId = ChannelId;

        appContext = application;

        DSPJournalService.init(appContext, appId, appSecret, ChannelId);

        DSPDebugLog.logDebug(TAG, "process:" + Process.myPid() + "," + Process.myTid() + "," + Process.myUid());

        ForegroundBackgroundHelper.init(application);

        DSPTransactionUtils.registerBatchTransaction(application);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getAppId() {
        return appId;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static HJEnvironment getEnvironment() {
        // When AppConfig6 is not in debug, the configured environment is ignored and release is
        // always returned.
        if (AppConfig6.getInstance().isDebug()) {
            return AppConfig6.getInstance().getEnvironment();
        }

        return HJEnvironment.ENV_RELEASE;
    }

    @MethodTag2
    public static void setStartTime(long start) {
        startTime = start;

        // Before initialize has run, appContext is still null when it reaches the journal service.
        DSPJournalService.setStartTime(appContext, startTime);

    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void openInnerPage(Context context, String url, DSPInnerPageOptions options) {
        DSPInnerPageActivity.requestAndShow(context, url, options);
    }


    public static void startTracking() {
        DSPSwitch.enable();
    }

    public static void stopTracking() {
        DSPSwitch.disable();
    }

    public static void putExtra(String key, String value) {
        // Empty or null keys are skipped. Values are trimmed, and null or blank ones are stored as
        // empty: "  a " becomes "a", and "   " becomes "".
        if (!TextUtils.isEmpty(key)) {
            extras.put(key, value == null || TextUtils.isEmpty(value.trim()) ? "" : value.trim());
        }
    }

    public static String getExtra(String key) {
        // Null means an empty or unknown key, since putExtra never stores null.
        if (!TextUtils.isEmpty(key) && extras.containsKey(key)) {
            return extras.get(key);
        }

        return null;
    }

    public static void setListenerCount(int count) {
        listenerCount = count;
    }

    public static int getListenerCount() {
        return listenerCount;
    }
}
