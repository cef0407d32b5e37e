/*
 * Runs an app-update download as a started service. The caller puts a URL in the start intent, and
 * startDownload hands it, together with the handler, to UpgradeDownloader, which reports back
 * through handler messages. Progress messages refresh a notification via updateProgress. The
 * finished message asks AppInstallUtils to install the APK from external storage. A missing URL,
 * unmounted storage or an error message shows a toast and stops the service.
 */
package com.quavivik.framework.automaticupdate.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.quavivik.framework.automaticupdate.R;

import java.io.File;

import app.core.Logger;
import app.core.AppInstallUtils;
import app.core.ToastUtil;
import app.core.AppConfig6;
import app.core.UpgradeDownloader;
import app.core.UpgradeUtils;
import app.core.NotificationHelper;
import app.core.NotificationFactory;
import app.core.NotificationConfig;

public class VersionService extends Service {
	/**
	 * Notification id that is cancelled once a progress message passes 99, while updateProgress
	 * shows and cancels notifications under notificationHelper.value.
	 */
	private static int notificationId = 152;
	/**
	 * Intent extra name under which callers must put the download URL, and which onStartCommand
	 * reads back.
	 */
	public static String downloadUrlKey = "downLoadUrl";

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private String downloadUrl = null;
	/**
	 * Shared notification settings that updateProgress changes on every call, so earlier settings
	 * carry over into later calls.
	 */
	private NotificationConfig notificationHelper = NotificationConfig.create();

	/**
	 * Bound to the looper of the thread that constructs the service. UpgradeDownloader sends to
	 * it: what 1 carries a percentage in arg1, 2 marks the file as complete, and -1 signals an
	 * error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}

			switch (msg.what) {
			case 2:

				updateProgress(100);

				// The APK is expected at the external storage root under the name UpgradeUtils
				// derives from the context, and updateProgress builds the same path for its
				// notification intent.
				String path = Environment.getExternalStorageDirectory()
						+ File.separator
						+ UpgradeUtils.getApkFileName(VersionService.this.getApplicationContext());
				Logger.log("kkkkkkkk", "path:" + path);
				// 执行更新程序，安装程序

				AppInstallUtils.install(AppConfig6.getInstance().getContext(),
						path);

				break;
			case 1:
				updateProgress(msg.arg1);
				Logger.log("kkkkkkkk", "msg.arg1:" + msg.arg1);
				// Any value of 100 or more ends the run by filling the bar, removing the
				// notification under notificationId and stopping the service. For example, arg1 =
				// 100 stops it, while 99 only updates the bar.
				if (msg.arg1 > 99) {
					updateProgress(100);
					notificationManager.cancel(notificationId);
					stopSelf();
				}
				break;
			case -1:
				String errMsg = msg.getData().getString("error");
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								VersionService.this.getApplicationContext(),
								VersionService.this
										.getString(R.string.upgrade_download_dialog_unknown_error_msg),
								Toast.LENGTH_SHORT).show();
						stopSelf();
					}
				});
				stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler.handleMessage(new Message());
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no intent there is no URL to fetch, so the service stops at once.
		if (intent == null) {
			stopSelf();
			return 0;
		}

		try {
			// 构建独立的下载地址的下载任务通道
			downloadUrl = intent.getStringExtra(downloadUrlKey);
			// An absent or empty URL is answered with a toast posted to the main looper, after
			// which the service stops.
			if (null != downloadUrl && downloadUrl.length() > 0) {
				startDownload(downloadUrl);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showToast(
								VersionService.this.getApplicationContext(),
								VersionService.this
										.getString(R.string.upgrade_address_error));
						stopSelf();
					}
				});

			}

		} catch (Exception e) {

		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新状态栏进度
	 */
	private void updateProgress(int count) {

		try {

			notificationHelper.setMax(100).setProgress(count)
					.setContentText(getString(R.string.upgrade_download_progress))
					.setUseDefaults(false);
			// 判断是否为在下载进度条完成时

			Logger.log("kkkkkkkk", "count : " + count);
			// Only a full bar switches the tap target to an ACTION_VIEW intent for the downloaded
			// APK with the package-archive MIME type. The old notification is cancelled before the
			// final one is shown.
			if (count == 100) {
				Intent completeIntent = new Intent(Intent.ACTION_VIEW);
				completeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				completeIntent.setDataAndType(
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								UpgradeUtils.getApkFileName(getApplicationContext()))),
						"application/vnd.android.package-archive");
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						0, completeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				notificationHelper.setContentIntent(contentIntent);
				NotificationHelper.cancelNotification(getApplicationContext(),
						notificationHelper.value);
			} else {
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						0, new Intent(this, VersionService.class),
						PendingIntent.FLAG_CANCEL_CURRENT);
				notificationHelper.setContentIntent(contentIntent);
			}
			// Both branches end by building the notification and posting it under
			// notificationHelper.value, which replaces the previous one with that id.
			Notification notification = NotificationFactory.buildNotification(
					getApplicationContext(), notificationHelper);
			NotificationHelper.showNotification(getApplicationContext(),
					notificationHelper.value, notification);
		} catch (Exception e) {
			// If building or showing the notification throws, the user gets a toast and the
			// service stops.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(VersionService.this.getApplicationContext(),
							VersionService.this
									.getString(R.string.upgrade_downloading),
							Toast.LENGTH_SHORT).show();
					stopSelf();
				}
			});
		}

	}

	/**
	 * 下载任务开始
	 */
	private void startDownload(String url) {
		// Without mounted external storage the download is never started.
		if (!UpgradeUtils.isExternalStorageMounted()) {
			Handler mHandler = new Handler(Looper.getMainLooper());
			ToastUtil.showToast(VersionService.this.getApplicationContext(),
					VersionService.this.getString(R.string.upgrade_error_sdcard));
			stopSelf();
			return;
		}
		UpgradeDownloader upgradeDownloader = new UpgradeDownloader(this,
				handler, url);
		upgradeDownloader.startDownload();
	}
}
