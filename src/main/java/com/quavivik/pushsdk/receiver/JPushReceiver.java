/*
 * Handles JPush broadcasts, but only when running in the app's main process, and turns each into
 * an SDK action. Registration broadcasts forward the registration id to the SDK service. Received
 * messages are reported to analytics, converted into a QuavivikPushMessage, and passed to the
 * service only if their version code is not newer than the installed app's. Opened notifications
 * are reported too, and their extra payload is converted so that createActionEvent can start a web
 * page, a launch intent or a generic view intent.
 */
package com.quavivik.pushsdk.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.pushsdk.PushSdkProvider;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.analytic.AnalyticsReportHelper;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.model.QuavivikPushMessageConvertor;
import com.quavivik.pushsdk.utils.AndroidUtils;
import com.quavivik.pushsdk.utils.ExtraUtils;

import java.net.URISyntaxException;
import java.util.List;

import app.core.Logger;

public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 只在应用主进程中处理广播，否则直接return。
		boolean isOK = false;
		// The main process is recognised by matching this pid in the running-process list against
		// an entry whose name equals the package name.
		int myPid = android.os.Process.myPid();
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				List<ActivityManager.RunningAppProcessInfo> run = am
						.getRunningAppProcesses();
				if (run != null) {
					for (ActivityManager.RunningAppProcessInfo process : run) {
						if (null != process) {
							if (process.pid == myPid) {
								String pkgNameStr = context.getPackageName();
								// Both branches break, so only the entry with this pid decides; if
								// the list is unavailable or the lookup throws, isOK stays false
								// and the broadcast is ignored.
								if (pkgNameStr.equals(process.processName)) {
									isOK = true;
									break;
								} else {
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!isOK) {
			return;
		}
		final Bundle bundle = intent.getExtras();
		// The registration id goes out as arg1 with type "register" and no arg2.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

			Bundle params = new Bundle();
			params.putString("type", "register");
			if (bundle != null) {
				params.putString("arg1",
						bundle.getString("cn.jpush.android.REGISTRATION_ID"));
			}
			params.putString("arg2", null);
			AndroidUtils.callService(context,
					"com.quavivik.pushsdk.server.REGISTER_ID", params, false);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			// Reporting happens before conversion, so every received message is counted even if it
			// is later dropped.
			String log = ExtraUtils.buildExtraBILog(context, true, true);
			AnalyticsReportHelper.report(context, AnalyticType.MESSAGE_JPUSH,
					PushSdkProvider.getUserId(), "activity", "", 0, 0, log);
			String title = "";
			String message = "";
			String extras = "";
			if (bundle != null) {
				title = bundle.getString("cn.jpush.android.TITLE");
				message = bundle.getString("cn.jpush.android.MESSAGE");
				extras = bundle.getString("cn.jpush.android.EXTRA");
			}
			QuavivikPushMessage msg = new QuavivikPushMessageConvertor().convert(
					title, message, extras);
			// Delivery needs both a non-empty message body and a successful conversion.
			if (!TextUtils.isEmpty(message) && msg != null) {
				Log.e("PushSDK", "extract is NOT null");
				int code = 0;
				try {
					// A missing or non-numeric version string leaves code at 0, which always
					// passes the check below; for example "12" against an installed version 10 is
					// dropped, while "10" is delivered.
					code = Integer.parseInt(msg.getVersionCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (code <= AndroidUtils.getVersionCode(context)) {
					Log.e("PushSDK", "call service");
					AndroidUtils.callService(context,
							"com.quavivik.pushsdk.server.MESSAGE_RECEIVE", msg,
							2);
				}
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			Log.e("PushSDK", "Report Notification Click");
			String log = ExtraUtils.buildExtraBILog(context, true, true);
			AnalyticsReportHelper.report(context, AnalyticType.OPENED,
					PushSdkProvider.getUserId(), "notification", "", 0, 0, log);
			Bundle extras = intent.getExtras();
			String msg = extras.getString("cn.jpush.android.EXTRA");
			Logger.log("kkkkkkkk", "extras : " + msg);
			// Only the extra payload is converted, since only the action and web URL are used for
			// the click.
			QuavivikPushMessage msgNext = new QuavivikPushMessageConvertor()
					.convert("", "", msg);
			createActionEvent(context, msgNext.getAction(),
					msgNext.getWebUrl());
		}

	}

	public void createActionEvent(Context context, String action,
			String weburl) {
		if (action.startsWith("http")) {
			Logger.log("PushSDK", "open action web");
			Intent intent = AndroidUtils.openWebIntent(action);
			// NEW_TASK is needed because the receiver's context is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (action.startsWith("luanch://")) {
			try {
				Intent intent = AndroidUtils.openLuanchIntent(context, action);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.log("PushSDK", "use action set");
			Intent intent = new Intent();
			boolean isUri = false;
			try {
				// Clearing the component and selector and adding BROWSABLE means the parsed intent
				// can only resolve to activities that accept browsable intents, not to an explicit
				// target named in the string.
				intent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				isUri = true;
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// If the string is not a valid intent URI, it is used directly as the data URI of an
			// empty intent.
			if (!isUri) {
				intent.setData(Uri.parse(action));
			}
			// The action is always forced to VIEW here, overriding any action from the parsed URI,
			// and setFlags replaces any flags set earlier.
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 将 bundle 中所有的键值拼接为字符串
	private String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Values are read with the type each key is expected to hold: the notification id as
			// an int, the connection change as a boolean, and everything else as a string.
			switch (key) {
			case "cn.jpush.android.NOTIFICATION_ID":
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getInt(key));
				break;
			case "cn.jpush.android.CONNECTION_CHANGE":
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getBoolean(key));
				break;
			default:
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
