/*
 * Background service that registers a listener with the shared OCSDownloadManager and turns
 * single-download status changes into user feedback. The listener is added on a new thread in
 * onCreate and removed in onDestroy, using the same field instance both times. A completion status
 * clears the download records, queues a courseware status check when online, sets per-user
 * preference flags and pushes a look-back red dot, while failure statuses only prepare message
 * texts. Feedback appears only when PreferenceStore.isDownloadCompletely is true for the logged-in
 * user: a toast when wifi is connected and mobile network is allowed, otherwise a notification
 * launched through the ActivityLauncher.
 */
package com.quavivik.ralnotor.content.download.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.download.ui.DownloadManagerActivity;
import com.quavivik.ocs.download.OCSDownloadInfo;

import app.core.AccountLoginManager;
import app.core.ServiceRegistry;
import app.core.ActivityLauncher;
import app.core.MessageChannel;
import app.core.ServiceLocator;
import app.core.ExecutorManager;
import app.core.BIReportBuilder;
import app.core.NetworkUtils;
import app.core.ConnectivityHelper;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.PreferenceStore;
import app.core.CoursewareDecrypter;
import app.core.OCSDownloadManager;
import app.core.DownloadInfoCallback;

/**
 * 下载监看的服务，负责响应下载事件。
 */
public class DownloadMonitorService extends Service {
    private final String TAG = DownloadMonitorService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "---------> onCreate");
        // addListener runs on a separate thread, so onCreate returns without waiting for
        // registration.
        new Thread() {
            public void run() {
                OCSDownloadManager.getInstance().addListener(downloadListener);
            }
        }.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "---------> destory");
        OCSDownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // not a binded service
        return null;
    }

    /**
     * Kept in a field so onDestroy can remove exactly the instance that onCreate added.
     */
    DownloadInfoCallback downloadListener = new DownloadInfoCallback() {
        @Override
        public void onInfoChanged(final OCSDownloadInfo info) {
            Logger.d("onUpdateDownloadStatus", " onUpdateDownloadStatus status:" + info.getStatus() + "; filePath : " + info.getFilePath());

            boolean isCompleted = false;
            boolean isFailed = false;
            String notificationText = "";
            String toastText = "";
            // Status 305 is the only completion case; the records for this class, lesson and file
            // are removed before any feedback is decided.
            if (info.getStatus() == 305) { // 解码完成
                Logger.d(TAG, "onDecodeComplete");
                isCompleted = true;
                OCSDownloadManager.getInstance().removeRecordsByFile(info.getClassId(), info.getLessonId(), info.getFilePath());

                // The check is queued only when a network is available and runs on the concurrent
                // executor, not on the callback thread; it uses the logged-in user's id, while the
                // preference writes below use info.getUserId().
                if (NetworkUtils.isNetworkAvailable(DownloadMonitorService.this)) {
                    ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                        @Override
                        public void run() {
                            CoursewareDecrypter.checkStatus(
                                    String.valueOf(AccountLoginManager.getInstance().getUserId()),
                                    info.getLessonId(),
                                    info.getUserSign(),
                                    info.getTenantId());
                        }
                    });
                }
            } else if (info.getStatus() == 303) {
                isFailed = true;
            } else if (info.getStatus() == 306) {
                isFailed = true;
            } else if (info.getStatus() == 196) {
                isFailed = true;
            }

            if (isFailed) {
                notificationText = DownloadMonitorService.this.getString(R.string.cc_content_download_taskbar_title_err);
                // Both failure and completion toasts are formatted with the class name and lesson
                // name from the info.
                toastText = getString(R.string.cc_content_download_toast_err, info.getClassName(), info.getLessonName());
            } else if (isCompleted) {
                notificationText = DownloadMonitorService.this.getString(R.string.cc_content_download_taskbar_title_complete);
                toastText = getString(R.string.cc_content_download_toast_complete, info.getClassName(), info.getLessonName());
                PreferenceStore.getInstance().setJustDownload(Long.valueOf(info.getUserId()), info.getLessonId(), true); // 下载完成后，设置刚下载完成
                PreferenceStore.getInstance().setClickLookBack(Long.valueOf(info.getUserId()), false);// 下载完成后将消息余的红点显示删除
                // 下载成功后删除红点显示
                MessageChannel messageChannel = ServiceRegistry.getInstance().get(MessageChannel.class);
                // The MessageChannel may not be registered; when the lookup gives null, the
                // disconnect is skipped.
                if (messageChannel != null) {
                    messageChannel.disconnect();
                }

                // A LOOK_BACK red dot is sent through the wallet repository after every
                // completion.
                RedDotVo redDotVo = new RedDotVo();
                redDotVo.setType(RedDotVo.TYPE.LOOK_BACK);
                ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
            }

            // This check comes after the state changes above, so the flags, the red dot and the
            // status check still happen when feedback is suppressed.
            if (!PreferenceStore.getInstance().isDownloadCompletely(AccountLoginManager.getInstance().getUserId())) {
                // 设置完成后才显示通知
                return;
            }

            // 如果是wifi连接并且允许使用移动网络则toast，否则通知栏通知
            if(!ConnectivityHelper.getInstance(DownloadMonitorService.this).isWifiConnected()
                    || !NetworkUtils.isMobileNetworkAllowed(DownloadMonitorService.this)) {

                // Example: wifi connected with mobile network allowed takes the toast branch
                // below; wifi off, or mobile network not allowed, takes this notification branch.
                if (isFailed || isCompleted) {
                    showNotification(DownloadMonitorService.this, info, notificationText, toastText, isCompleted); // 显示通知
                }
            } else {
                if (isFailed || isCompleted) {
                    ToastUtils.showToast(DownloadMonitorService.this, toastText); // toast
                }
            }
        }

        @Override
        public void onInfosChanged(OCSDownloadInfo[] infos) {
            //该服务不处理此回调。
        }
    };

    /**
     * 显示通知
     */
    private void showNotification(Context context, OCSDownloadInfo info, String title, String content, boolean success) {
        // The launcher is looked up on every call; if it is absent or info is null, neither the
        // launch nor the report event happens.
        ActivityLauncher launcher = ServiceRegistry.getInstance().get(ActivityLauncher.class);
        if (launcher != null && info != null) {
            launcher.launchActivity(
                context,
                DownloadManagerActivity.class,
                (int)info.getId(),
                title,
                content,
                success
            );

            // The event name is chosen by the success flag, and it is sent only after a launch was
            // attempted.
            BIReportBuilder.create()
            .initEvent(context, success ? "voddlok_systip_showup" : "voddlfail_systip_showup")
            .sendEvent();
        }
    }
}
