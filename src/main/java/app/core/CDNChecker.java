/*
 * Probes a configured list of CDN URLs from the main process and reports what each response looked
 * like. Each activity creation queues a delayed config load on a main-looper handler. The first
 * load fetches cdn_check.json through DoraemonSDK and fills urlList; later loads only requeue URLs
 * that failed without a usable status. scheduleCheck starts a single sequential chain:
 * checkNextUrl sends a GET stamped with its start time, and each finished request posts the next
 * check. Results travel as MSG_UPLOAD messages to uploadResult, which resolves DNS on
 * TaskScheduler and reports the event back on the main thread.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.TimeoutError;
import com.quavivik.cdncheck.internal.CDNCheckConfig;
import com.quavivik.cdncheck.internal.CDNCheckUploadData;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.interf.DoraemonCallback;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

public class CDNChecker {
    private static final String CONFIG_FILE_NAME = "cdn_check.json";
    private static final String CONFIG_KEY = "cdn_check";
    private static final String TIMESTAMP_HEADER = "cdn-check-timestamp";
    private static final String SERVER_HEADER = "Server";
    private static final String LOG_TAG = "CDNCheck";
    private static final String BIZ_ID = "2501";
    private static final String CONFIG_MODULE = "cdn_check";

    /**
     * Message codes for the handler built in init, which keeps config loading, URL checks and
     * uploads on the main looper.
     */
    private static final int MSG_LOAD_CONFIG = 1;
    private static final int MSG_CHECK_NEXT = 2;
    private static final int MSG_UPLOAD = 3;
    /**
     * Delay before a config load, so all activities created within two seconds of the first one
     * lead to a single load.
     */
    private static final long DELAY_MILLIS = 2000L;

    /**
     * Null until the first successful parse; once it is set, loadConfig stops fetching and only
     * requeues pending URLs.
     */
    private static CDNCheckConfig config;
    /**
     * Created only inside init, and only in the main process.
     */
    private static Handler handler;
    private static String currentActivityName;
    /**
     * True while a check chain is running; only checkNextUrl clears it, when the queue empties or
     * an empty URL is popped, so scheduleCheck never starts a second chain.
     */
    private static boolean checking;

    /**
     * Queue of URLs still to probe in the current chain; checkNextUrl takes from the front.
     */
    private static List<String> urlList = new ArrayList<>();
    /**
     * URLs whose request got no status or timed out; they are moved back into urlList on a later
     * loadConfig once config exists.
     */
    private static List<String> pendingUrls = new ArrayList<>();

    public static void init(final Application application) {

        // Outside the main process nothing is registered and handler stays null, so no check ever
        // runs there.
        if (AppPackageHelper.isMainProcess(application)) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Reports are attributed to the most recently created activity.
                    currentActivityName = activity.getClass().getName();
                    Message msg = handler.obtainMessage(MSG_LOAD_CONFIG);
                    // At most one load waits at a time, so a burst of activity creations yields
                    // one load two seconds after the first.
                    if (!handler.hasMessages(MSG_LOAD_CONFIG)) {
                        handler.sendMessageDelayed(msg, DELAY_MILLIS);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });

            // Bound to the main looper, so loadConfig, checkNextUrl and uploadResult all run on
            // the main thread.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_CONFIG:
                            loadConfig(application);
                            break;
                        case MSG_CHECK_NEXT:
                            checkNextUrl(application);
                            break;
                        case MSG_UPLOAD:
                            uploadResult((CDNCheckUploadData) msg.obj);
                            break;
                    }
                }
            };
        }
    }

    private static void loadConfig(Context context) {
        // Without a network the load is dropped; the next activity creation tries again.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        if (config == null) {
            HJKitResource resource = new HJKitResource(CONFIG_FILE_NAME, HJKitResourceType.CONFIG);
            DoraemonSDK.getInstance().loadResource(context, resource, new DoraemonCallback() {
                @Override
                public <D extends BaseAssembledResourceModel> void onPreparedFinished(D packedModel) {
                    if (packedModel instanceof HJKitConfigAssembledResourceModel) {
                        HJKitConfigAssembledResourceModel configAssembledResourceModel = (HJKitConfigAssembledResourceModel) packedModel;
                        // Parses the JSON under the cdn_check key; urlList is replaced only when
                        // the config lists URLs, so a config with none leaves the queue empty and
                        // scheduleCheck does nothing.
                        config = JsonUtils.fromJson(configAssembledResourceModel.getConfig(CONFIG_KEY), CDNCheckConfig.class);
                        if (config != null && !CollectionUtils.isEmpty(config.getUrls())) {
                            urlList = config.getUrls();
                        }
                    }
                    if (config != null) {
                        scheduleCheck();
                    }
                }
            });
        } else {
            // Requeues URLs that previously failed without a usable status, so this chain retries
            // them.
            if (!pendingUrls.isEmpty()) {
                urlList.addAll(pendingUrls);
                pendingUrls.clear();
            }
            scheduleCheck();
        }
    }

    private static void scheduleCheck() {
        // Mode 2 turns checking off entirely; with any other mode a chain starts when URLs are
        // queued and none is running.
        if (config.getMode() != 2 && !urlList.isEmpty() && !checking) {
            checking = true;
            handler.sendEmptyMessage(MSG_CHECK_NEXT);
        }
    }

    private static void checkNextUrl(final Context context) {
        // Ends the chain and clears checking, so the next scheduleCheck can start a new one.
        if (urlList.isEmpty()) {
            checking = false;
            return;
        }

        String url = urlList.remove(0);
        // An empty entry also ends the chain; any URLs after it stay queued until the next
        // scheduleCheck.
        if (TextUtils.isEmpty(url)) {
            checking = false;
            return;
        }

        // The start time is both the request's timestamp header value and the reference for
        // freshness in buildUploadData.
        final long startTime = System.currentTimeMillis();

        final GetRequest request = new GetRequest(context)
                .url(url)
                .addHeader(TIMESTAMP_HEADER, IdFormatter.formatTimestamp(startTime));
        request.execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String statusMsg, Map<String, String> headerFields, boolean fromCache, long apiType, String id) {
                Message msg = handler.obtainMessage(MSG_UPLOAD, buildUploadData(context, statusCode, startTime, headerFields, request));
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(int statusCode, String statusMsg, Map<String, String> headerFields, boolean fromCache, long apiType, String id) {
                // A real HTTP error status is reported like a success, e.g. 503 is uploaded; no
                // status or a timeout puts the URL in pendingUrls for a later loadConfig instead.
                if (statusCode > 0 && !(getException() instanceof TimeoutError)) {
                    Message msg = handler.obtainMessage(MSG_UPLOAD, buildUploadData(context, statusCode, startTime, headerFields, request));
                    handler.sendMessage(msg);
                } else {
                    // 还原进去待后面继续检测
                    pendingUrls.add(request.getUrl());
                }
            }

            @Override
            public void onFinished(RestVolleyRequest apiRequest) {
                // Each finished request posts the next check, which keeps probes one at a time in
                // list order.
                handler.sendEmptyMessage(MSG_CHECK_NEXT);
            }
        });
    }

    private static CDNCheckUploadData buildUploadData(Context context, int statusCode, long startTime, Map<String, String> headerFields, RestVolleyRequest request) {
        // Null headers give timestamp "0" and a null server becomes an empty string.
        String timestamp = headerFields == null ? "0" : headerFields.get(TIMESTAMP_HEADER);
        String server = headerFields == null ? "" : headerFields.get(SERVER_HEADER);
        // Fresh only when the response carries back the exact cdn-check-timestamp value this
        // request sent: a start of 1000 ms matches only a header that parses to 1000.
        boolean fresh = IdFormatter.parseTimestamp(timestamp) == startTime;


        // The host comes from the request URL, and appVersion joins versionName and versionCode
        // with a dot, so "2.3" with code 45 becomes "2.3.45".
        return new CDNCheckUploadData.Builder()
                .setHost(Uri.parse(request.getUrl()).getHost())
                .setHttpCode(statusCode)
                .setFresh(fresh)
                .setAppVersion(DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context))
                .setServer(server)
                .build();

    }

    private static void uploadResult(final CDNCheckUploadData uploadData) {
        if (uploadData != null) {
            TaskScheduler.executeTask(new BackgroundTask<CDNCheckUploadData, CDNCheckUploadData>(uploadData) {
                @Override
                protected CDNCheckUploadData onDoInBackground(CDNCheckUploadData uploadData) {
                    // Runs off the main thread and fills local DNS and the resolved server IP into
                    // the same object, which comes back as entity.
                    uploadData.localDns = DnsResolver.getLocalDns();
                    uploadData.serverIP = DnsResolver.resolve(uploadData.host);
                    return uploadData;
                }

                @Override
                protected void onPostExecuteForeground(CDNCheckUploadData entity) {
                    String extra = JsonUtils.toJson(entity);
                    // Mode 1 reports only problems: a fresh response below 400 is dropped, so a
                    // fresh 200 is skipped while a fresh 404 or a stale 200 is reported; every
                    // other mode reports all results.
                    if (config.getMode() == 1) {
                        if (uploadData.isFresh && uploadData.httpCode < 400) {
                            return;
                        }
                        StatisticsManager.getInstance().reportEvent(currentActivityName, BIZ_ID, CONFIG_MODULE, null, null, extra, null);
                    } else {
                        StatisticsManager.getInstance().reportEvent(currentActivityName, BIZ_ID, CONFIG_MODULE, null, null, extra, null);
                    }
                }
            });
        }
    }
}
