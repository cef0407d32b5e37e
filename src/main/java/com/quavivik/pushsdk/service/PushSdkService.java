/*
 * Runs as a started Android service that handles push-SDK intents by action: registration ids,
 * arriving messages, alias and tag confirmations and notification taps. Each is re-broadcast to
 * the host app with its package name, and arrivals, displays and opens are reported through
 * AnalyticsReportHelper. A message in mode 1 or 2 becomes a notification, either at once or, when
 * it has media, after its files are downloaded to the cache directory and none from its batch is
 * still pending. Shown notification ids go into a static queue so that at most three stay visible.
 */
package com.quavivik.pushsdk.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.database.SharedDatabase;
import com.quavivik.pushsdk.ApplicationParticipant;
import com.quavivik.pushsdk.PushSdkProvider;
import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.analytic.AnalyticsReportHelper;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.utils.AndroidUtils;
import com.quavivik.pushsdk.utils.NotificationUtils;
import com.quavivik.pushsdk.utils.PushNotificationPermissionUtils;
import com.quavivik.pushsdk.utils.StringUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import app.core.FileDownloader;
import app.core.StorageUtils2;
import app.core.Logger;
import app.core.SdkVersion;

/**推送Service
 *
 */
public class PushSdkService extends Service implements IPushSdkService{

    /**
     * Switches the cap on visible notifications; while true, parse evicts the oldest id, and parse
     * and show record each new positive id.
     */
    private final static boolean ENABLE_LIMIT = true;
    /**
     * Example: with three ids already queued, a fourth mode 1 or 2 message first cancels the
     * oldest, so three remain visible after it is shown.
     */
    private final static int LIMIT_SHOW_NOTIFY_NUM = 3;

    /**
     * Ids of shown notifications in display order, oldest at index 0. It is static so the queue
     * outlives a single service instance, and each add or removal locks on the list itself.
     */
    private static final LinkedList<Integer> mStack = new LinkedList<Integer>();
    /**
     * Maps each pending download's cache path to the nanoTime stamp of the message batch that
     * started it. A message's notification waits until no entry with its stamp remains. Each put
     * and each lookup with removal in onSuccess is done while holding the lock on this map.
     */
    private final Map<String, Long> mMapSimple = new HashMap<String, Long>(4);

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; work arrives through start intents in
        // onStartCommand.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("PushSDK", "onCreate Services");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("PushSDK", "onStartCommand Services");
        // Parsing runs before the superclass call, whose default return value sets the restart
        // policy.
        parse(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("PushSDK", "onDestroy Services");
    }

    public void parse(Intent intent) {
        // Built for every intent, this JSON of notification-permission state and ROM brand, name
        // and version is used only as the OPENED report payload when a tapped notification has no
        // extra.
        String devideInfo = String.format("{\"notificationEnabled\":%d,\"romDevice\":\"%s\",\"romName\":\"%s\",\"romVersion\":\"%s\"}", (PushNotificationPermissionUtils.IS_NOTIFICATION_ENABLED ? 1 :0), ApplicationParticipant.romBrand, ApplicationParticipant.romName, ApplicationParticipant.romVersion);
        if (intent != null) {
            // Copied unchanged into the REGISTER_ID, MESSAGE_RECEIVE and SET_SUCCESS broadcasts.
            boolean _isMi = intent.getBooleanExtra("isMi", false);

            if ("com.quavivik.pushsdk.server.REGISTER_ID".equals(intent.getAction())) {
                // The id comes from the data bundle under arg1 and is broadcast under both
                // register_id and arg1, together with the provider type.
                String val = intent.getBundleExtra("data").getString("arg1");
                Logger.d("PushSDK", "Union Push registrationID: " + val);
                String type = intent.getBundleExtra("data").getString("type");
                sendBroadcast(new Intent("com.quavivik.pushsdk.receive.REGISTER_ID").putExtra("register_id", val).putExtra("arg1", val).putExtra("type", type).putExtra("isMi", _isMi).putExtra("package_name", getPackageName()));

                //注册完成后设定推送设备的默认TAGS
                setDefaultTags(getApplicationContext());

            } else if ("com.quavivik.pushsdk.server.MESSAGE_RECEIVE".equals(intent.getAction())) {


                Logger.i("PushSDK", "content message receive");
                // A missing payload ends handling here, so nothing is reported or shown. The
                // msg_id extra is stored as the message's track, which later feeds the
                // notification mid and the SHOWED report in show.
                QuavivikPushMessage extra = (QuavivikPushMessage) intent.getParcelableExtra("data");
                String msg_id = intent.getStringExtra("msg_id");
                int sdkType = intent.getIntExtra("type", 0);
                if (extra == null) {
                    return;
                }
                extra.setTrack(msg_id);

                //消息到达上报
                AnalyticsReportHelper.report(getApplicationContext(), AnalyticType.ARRIVED, PushSdkProvider.getUserId(), "activity", msg_id, extra.getMode(), sdkType, extra.toString());

                Logger.i("PushSDK", extra.toString());

                // Only display modes 1 and 2 count toward the cap. When three ids are queued, the
                // id at index 0 is removed and its notification is cancelled to make room for the
                // one about to be shown.
                if (ENABLE_LIMIT && (extra.getMode() == 1 || extra.getMode() == 2) && mStack.size() >= LIMIT_SHOW_NOTIFY_NUM) {
                    Integer item;
                    synchronized (mStack) {
                        item = mStack.get(0);
                        mStack.remove(item);
                    }
                    NotificationUtils.cancel(getApplicationContext(), item);
                }

                // Mode 0 is only broadcast to the app and nothing is shown. Mode 1 is shown
                // without a broadcast, and mode 2 is both broadcast and shown. Any other mode is
                // dropped after the arrival report.
                switch (extra.getMode()) {
                    case 0:
                        sendBroadcast(new Intent("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE").putExtra("extra", extra).putExtra("isMi", _isMi).putExtra("msg_id", msg_id).putExtra("package_name", getPackageName()));
                        return;
                    case 1:
                        break;
                    case 2:
                        sendBroadcast(new Intent("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE").putExtra("extra", extra).putExtra("isMi", _isMi).putExtra("msg_id", msg_id).putExtra("package_name", getPackageName()));

                        break;
                    default:
                        return;
                }


                // Without audio, icon or image, the notification is built right away. Otherwise
                // the files are downloaded first and show builds the notification from the
                // download callback.
                if (TextUtils.isEmpty(extra.getAudio()) && TextUtils.isEmpty(extra.getIcon()) && TextUtils.isEmpty(extra.getImage())) {
                    try {

                        // Saved before building because createShowNotify reads this key back for
                        // setSdkType. show also reads it for its report once downloads finish.
                        SharedDatabase.instance().put("com.quavivik.pushsdk.SDK_TYPE", sdkType);

                        int notifictionId = createShowNotify(getApplicationContext(), extra);

                        //消息展示事件上报
                        AnalyticsReportHelper.report(getApplicationContext(), AnalyticType.SHOWED, PushSdkProvider.getUserId(), "activity", msg_id, extra.getMode(), sdkType, extra.toString());

                        // Only a positive id is queued, so a zero or negative result from a custom
                        // creator never enters the eviction list.
                        if (ENABLE_LIMIT && notifictionId > 0) {
                            synchronized (mStack) {
                                mStack.add(notifictionId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SharedDatabase.instance().put("com.quavivik.pushsdk.SDK_TYPE", sdkType);
                    // Empty entries in this array are skipped by syncDownloadResNotify.
                    syncDownloadResNotify(extra, new String[]{extra.getAudio(), extra.getIcon(), extra.getImage()});
                }

            } else if ("com.quavivik.pushsdk.server.SET_SUCCESS".equals(intent.getAction())) {
                Logger.i("PushSDK", "alias & tags set success");
                String type = intent.getBundleExtra("data").getString("type");
                String arg1 = intent.getBundleExtra("data").getString("arg1");
                String arg2 = intent.getBundleExtra("data").getString("arg2");

                // A server report is sent only when arg2 is the string "true". Any type is still
                // logged and broadcast below.
                if (!TextUtils.isEmpty(arg2) && "true".equals(arg2)) {

                    // set_alias reports the new alias from arg1 and unset_alias reports an empty
                    // alias. The tag and topic types report the locally stored alias obtained from
                    // getAlias.
                    if ("set_alias".equals(type)) {
                        PushSdkProvider.sendReport(getApplicationContext(), arg1, type);
                    } else
                        if ("unset_alias".equals(type)) {
                            PushSdkProvider.sendReport(getApplicationContext(), "", type);
                        } else
                            if ("set_tags".equals(type) ||
                                    "set_topic".equals(type) ||
                                    "unset_topic".equals(type)) {
                                //上报服务端，本地设置信息
                                String alias = PushSdkProvider.getAlias(getApplicationContext(), true);
                                PushSdkProvider.sendReport(getApplicationContext(), alias, type);
                            }

                }
                Logger.d("PushSDK", new StringBuilder("[]").append("type:").append(type).append("|").append(arg1).append("|").append(TextUtils.isEmpty(arg2) ? "" : arg2).toString());
                // A null arg2 is broadcast as an empty string, so receivers get a non-null value.
                sendBroadcast(new Intent("com.quavivik.pushsdk.receive.SET_SUCCESS").putExtra("isMi", _isMi).putExtra("type", type).putExtra("arg1", arg1).putExtra("arg2", arg2 == null ? "" : arg2).putExtra("package_name", getPackageName()));
            } else if ("com.quavivik.pushsdk.server.SHOW_NOTIFY".equals(intent.getAction())) {
                Logger.i("PushSDK", "notification is opened.");

                Object pendingIntent = null;
                if (intent.getExtras() != null) {
                    // The pending extra is read as a plain Object and fired only if it is a
                    // PendingIntent. A cancelled one is logged, and the open is still reported and
                    // broadcast.
                    pendingIntent = intent.getExtras().get("pending");
                }
                Parcelable extra = intent.getParcelableExtra("extra");
                // When these keys are absent, the id, mode and type read as 0 and mid reads as
                // null.
                int notifictionId = intent.getExtras().getInt("notifictionId");
                String mid = intent.getExtras().getString("mid");
                int mode = intent.getExtras().getInt("mode");
                int type = intent.getExtras().getInt("type");
                if (pendingIntent instanceof PendingIntent) {
                    Logger.i("PushSDK", new StringBuilder("notification is opened. pendingIntent").append(extra == null ? "" : extra.toString()).toString());
                    try {
                        ((PendingIntent) pendingIntent).send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }

                //消息打开事件上报
                AnalyticsReportHelper.report(getApplicationContext(), AnalyticType.OPENED, PushSdkProvider.getUserId(), "activity", mid, mode, type, extra == null ? devideInfo : extra.toString());

                // The OPENED broadcast carries the notification id, plus the message extra when
                // present, but no isMi flag.
                Intent openedIntent = new Intent("com.quavivik.pushsdk.receive.OPENED");
                if (extra != null) {
                    openedIntent.putExtra("extra", extra);
                }
                openedIntent.putExtra("notification_id", notifictionId);
                openedIntent.putExtra("package_name", getPackageName());
                sendBroadcast(openedIntent);
            } else {
                // Unrecognized actions are only logged.
                Logger.i("PushSDK", "other" + intent.getAction());
            }
        }
    }


    /**
     * 根据推送内容展现通知
     *
     * @param extra 推送内容
     * @return int 通知ID
     * @throws PushSdkProviderException
     * @throws PackageManager.NameNotFoundException
     */
    @Override
    public int createShowNotify(Context context, QuavivikPushMessage extra) throws PushSdkProviderException, PackageManager.NameNotFoundException {

        Logger.i("PushSDK", "show notify");
        // When the custom-event switch parses as true and a notifier class name is set that is
        // neither empty nor the text "null", the class is created by reflection and asked first.
        // Its result is returned unless it is -1. A -1 result, or any exception while loading or
        // calling the class, falls through to the built-in builder.
        if (PushSdkProvider.properties != null && PushSdkProvider.properties.containsKey("globe.pushsdk.custom.event.enable")) {
            //开启自定义编辑创建通知
            if (Boolean.parseBoolean(PushSdkProvider.properties.getProperty("globe.pushsdk.custom.event.enable"))) {
                Logger.i("PushSDK", new StringBuilder("custom action notify create ").append(PushSdkProvider.properties.getProperty("globe.pushsdk.custom.event.enable")).toString());
                String className = PushSdkProvider.properties.getProperty("globe.pushsdk.custom.notifycreator.class");
                if (!TextUtils.isEmpty(className) && !"null".equals(className)) {
                    try {
                        INotifyCreator creator = (INotifyCreator) Class.forName(className).newInstance();
                        int result = creator.createShowNotify(context, extra);
                        switch (result) {
                            case -1:
                                break;
                            default:
                                return result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Tap and delete intents go through their own custom-or-default logic, so a custom event
        // creator also applies to notifications built here.
        PendingIntent pendingIntent = createActionEvent(
                context, extra.getAction(), extra.getWebUrl());
        PendingIntent deletePendingIntent = createDeleteActionEvent(context);

        // A stored mute flag replaces the message's own flags with DEFAULT_MUTE.
        boolean muted = SharedDatabase.instance().getBoolean("mute", false);

        // A small icon of 0 means none is configured, so the app icon is used. The audio file is
        // the cache path derived from the audio URL, the same path syncDownloadResNotify downloads
        // to, or null when the message has no audio.
        return NotificationUtils
                .newBuilder(
                        ApplicationParticipant.getNotificationSmallIcon() == 0 ? AndroidUtils.Program.getApplicationIconId(
                                getApplicationContext(),
                                getApplicationContext().getPackageName())
                                : ApplicationParticipant.getNotificationSmallIcon(),
                        extra.getTitle(), extra.getContent())
                .setIntent(pendingIntent)
                .setDeleteIntent(deletePendingIntent)
                .setFlags(
                        muted ? QuavivikPushMessage.Flags.DEFAULT_MUTE : extra
                                .getFlags())
                .setAudioFile(
                        createFileFromUrl(extra.getAudio(), StringUtils.createPostfix(extra.getAudio()))).setExtra(extra).setMode(extra.getMode())
                .setMid(extra.getTrack())
                .setColor(ApplicationParticipant.getNotificationColor())
                .setSdkType(SharedDatabase.instance().getInt("com.quavivik.pushsdk.SDK_TYPE", 0))
                .build()
                .showNotify(getApplicationContext(),
                        NotificationUtils.ContentType.AUTO);
    }

    /**
     * 根据推送Action进行相应操作（跳转到指定页面或打开网页）
     *
     * @param action 操作指令
     */
    @Override
    @SuppressLint("NewApi")
    public PendingIntent createActionEvent(Context context, String action, String webUrl) {
        Intent intent;
        PendingIntent pendingIntent = null;


        // When enabled, a custom event creator's result is returned as is, even if it is null. If
        // loading or calling it throws, the built-in branches below run instead.
        if (PushSdkProvider.properties != null &&
                PushSdkProvider.properties.containsKey("globe.pushsdk.custom.event.enable")) {

            //开启自定义编辑创建通知
            if (Boolean.parseBoolean(PushSdkProvider.properties.getProperty("globe.pushsdk.custom.event.enable"))) {

                Logger.i("PushSDK", new StringBuilder("custom action event create ").append(PushSdkProvider.properties.getProperty("globe.pushsdk.custom.event.enable")).toString());

                String className = PushSdkProvider.properties.getProperty("globe.pushsdk.custom.eventcreator.class");
                if (!TextUtils.isEmpty(className) && !"null".equals(className)) {
                    try {
                        IActionEventCreator creator = (IActionEventCreator) Class.forName(className).newInstance();
                        return creator.createActionEvent(context, action, webUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        if (action.startsWith("http")) {
            Logger.i("PushSDK", "open action web");
            intent = AndroidUtils.openWebIntent(action);
            // The request code is a random number from 0 to 4999, and FLAG_CANCEL_CURRENT replaces
            // any existing PendingIntent that matches this one.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    new Random().nextInt(5000), intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } else if (action.startsWith("luanch://")) {
            try {
                intent = AndroidUtils.openLuanchIntent(context, action);
                pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                        new Random().nextInt(5000), intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            boolean isIntent = false;
            Logger.i("PushSDK", "use action set");
            intent = new Intent();
            try {
                // URI_INTENT_SCHEME parsing accepts intent: URIs. The parsed intent must then be
                // BROWSABLE, its explicit component and selector are cleared, and all URI-grant
                // flags are stripped. The target is therefore resolved implicitly among browsable
                // activities, and no URI permission is passed along.
                intent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                isIntent = true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // If parsing failed, the raw action string becomes the data URI of an empty intent. In
            // either case the action is then set to VIEW, overriding whatever the URI declared.
            if (!isIntent) {
                intent.setData(Uri.parse(action));
            }

            intent.setAction("android.intent.action.VIEW");

            int requestCode = new Random().nextInt(5000);

            pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        return pendingIntent;
    }


    /**
     * 当通知被删除时，调用此方法，可根据业务需要进行上报处理
     *
     * @param context 上下文
     */
    @Override
    public PendingIntent createDeleteActionEvent(Context context) {

        // Stays null unless a custom event creator is enabled and loads. A failure to load or call
        // it is logged and yields null, and this value goes straight to setDeleteIntent.
        PendingIntent deletePendingIntent = null;

        if(PushSdkProvider.properties != null
                && PushSdkProvider.properties.containsKey("globe.pushsdk.custom.event.enable")){

            //开启自定义编辑创建通知
            if(Boolean.parseBoolean(PushSdkProvider.properties.getProperty("globe.pushsdk.custom.event.enable"))){

                Logger.i("PushSDK", new StringBuilder("custom action event create ").append(PushSdkProvider.properties.getProperty("globe.pushsdk.custom.event.enable")).toString());

                String className = PushSdkProvider.properties.getProperty("globe.pushsdk.custom.eventcreator.class");
                if(!TextUtils.isEmpty(className) && !"null".equals(className)){
                    try {
                        IActionEventCreator creator = (IActionEventCreator) Class.forName(className).newInstance();
                        deletePendingIntent = creator.createDeleteActionEvent(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return deletePendingIntent;
    }

    /**
     * 根据上下文获取路径配置
     *
     * @param url     下载路径
     * @param postfix 文件后缀
     */
    private String createPathFromUrl(String url, String postfix) {
        // Example: a URL with postfix P maps to <cache dir>/<getMd5Hash of the URL>P. The same URL
        // always gives the same file, which lets syncDownloadResNotify skip cached files and lets
        // createShowNotify find the audio.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (postfix == null) {
            postfix = "";
        }

        return new StringBuilder().append(
                StorageUtils2.getCacheDirectory(getApplicationContext()))
                .append("/").append(AndroidUtils.getMd5Hash(url))
                .append(TextUtils.isEmpty(postfix) ? "" : postfix).toString();
    }

    /**
     * 配置下载路径
     */
    private File createFileFromUrl(String url, String postfix) {
        // An empty URL gives null, so the notification gets no audio file.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String path = createPathFromUrl(url, postfix);
        if (path == null) {
            path = "";
        }

        return new File(path);
    }

    /**
     * 下载资源
     */
    private void syncDownloadResNotify(final QuavivikPushMessage extra,
                                       String... resources) {
        // One stamp marks every download started for this message, so mMapSimple can tell
        // completions of different messages apart.
        final long hashCode = System.nanoTime();
        // A single listener bound to this message serves every download in the batch.
        CustomOnDownloadListener listener = new CustomOnDownloadListener(extra);
        int validCount = 0;
        for (String res : resources) {
            if (TextUtils.isEmpty(res)) {
                continue;
            }

            String path = createPathFromUrl(res,
                    StringUtils.createPostfix(res));
            if (path == null) {
                path = "";
            }

            Logger.e("", "download--" + path);

            File file = new File(path);
            // Files already in the cache are neither downloaded nor recorded as pending.
            if (file.exists()) {
                continue;
            }

            validCount += 1;
            // Each started download is recorded under its path with the batch stamp. onSuccess
            // looks the entry up by the downloaded file's absolute path.
            FileDownloader.downloadFile(res, path, listener);
            synchronized (mMapSimple) {
                mMapSimple.put(path, hashCode);
            }
        }
        // Example: a message whose only icon is already cached starts no download, so validCount
        // stays 0 and the notification is shown at once.
        if (validCount == 0) {
            show(extra);
        }
    }

    /**
     * Used for both success and failure. It removes the finished path from mMapSimple and shows
     * the notification once no other path with the same stamp is left.
     */
    class CustomOnDownloadListener implements FileDownloader.DownloadCallback {

        private QuavivikPushMessage extra;

        public CustomOnDownloadListener(QuavivikPushMessage extra) {
            this.extra = extra;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int statusCode, File file) {

            // The absolute path serves as the key into mMapSimple, matching the path recorded when
            // the download was started.
            String attachId = file.getAbsolutePath();
            Logger.e("", "complete-" + attachId);
            if (TextUtils.isEmpty(attachId)) {
                Logger.e("PushSDK", "Http status:" + statusCode + "dirty key set:");
                for (String key : mMapSimple.keySet()) {
                    Logger.e("PushSDK", "    -- " + mMapSimple.get(key));
                }
            } else {
                int index = 0;
                synchronized (mMapSimple) {
                    Long pending = mMapSimple.get(attachId);
                    // A path not in the map shows nothing, so a path already handled cannot
                    // trigger a second notification.
                    if (pending == null) {
                        return;
                    }
                    long hashCode = pending;
                    mMapSimple.remove(attachId);
                    // 同一批次仍有未完成的下载时暂不显示
                    for (String key : mMapSimple.keySet()) {
                        if (hashCode == mMapSimple.get(key)) {
                            index++;
                            break;
                        }
                    }
                }
                // Example: audio and image are pending under stamp S. The first completion removes
                // its own path and finds the other still under S, so index becomes 1. The second
                // completion finds no path under S left and calls show.
                if (index == 0) {
                    show(extra);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, File file) {
            // A failed resource is not waited for either: the notification shows once none of its batch is pending.
            onSuccess(statusCode, file);
        }
    }

    /**
     * 显示通知
     *
     * @param extra
     */
    private void show(QuavivikPushMessage extra) {
        Logger.d("PushSDK",
                new StringBuilder("completed : ").append(extra.getContent())
                        .toString());

        try {
            // Does the same display and cap bookkeeping as the immediate path in parse. It runs
            // from a download callback after parse has returned, so the report takes the message
            // id from the stored track and the provider type from SharedDatabase.
            int notifictionId = createShowNotify(getApplicationContext(), extra);

            //消息展示事件上报
            AnalyticsReportHelper.report(getApplicationContext(), AnalyticType.SHOWED, PushSdkProvider.getUserId(), "activity", extra.getTrack(), extra.getMode(), SharedDatabase.instance().getInt("com.quavivik.pushsdk.SDK_TYPE", 0), extra.toString());

            if (ENABLE_LIMIT && notifictionId > 0) {
                synchronized (mStack) {
                    mStack.add(notifictionId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置的默认TAGS,包括渠道等信息
     *
     */
    private void setDefaultTags(Context context) {
    	
    	//设置TAGS前先清空，以防之前的TAGS没有清空
		SharedDatabase.instance().put("tags", "");
		
        // The default tags are built from the package name, channel, version name, version code as
        // text, OS release and device id. The channel may be null.
        PushSdkProvider.setTags(context, new PushSdkProvider.TagsBuilder().createDefault(context.getPackageName()
                , getChannel(context), AndroidUtils.getVersionName(context), AndroidUtils.getVersionCode(context) + "", SdkVersion.getOsRelease(), DeviceUtils.getDeviceID(context)));
    }

    private String getChannel(Context context) {

        // Three manifest meta-data keys are tried in a fixed order, and the first non-empty value
        // is returned. If none is set, the result is null.
        String channel = AndroidUtils.getMetaData(context, "JPUSH_CHANNEL");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = AndroidUtils.getMetaData(context, "ANS_CHANNEL");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = AndroidUtils.getMetaData(context, "UMENG_CHANNEL");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return null;
    }

}
