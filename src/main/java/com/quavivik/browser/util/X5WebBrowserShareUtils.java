/*
 * Turns a page's share request into a ShareModel, using X5HJWebBrowserSDK and the x5browser string
 * resources, and hands it to a host callback or to ShareManager. Each share overload runs on the
 * main looper and prefers the options' callback over the X5HJWebBrowserSDK singleton's. Each one
 * also logs a BI event on either path. setShareListener is registered only when ShareManager
 * handles the share. Its listener records share start to statistics and reports success or failure
 * to the page's JS callback.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.processor.InstantShareInfoDataProcessor;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;
import com.quavivik.x5browser.R;

import java.util.HashMap;
import java.util.Iterator;

import app.core.StatisticsManager;
import app.core.ShareManager;

import org.json.JSONException;
import org.json.JSONObject;

public class X5WebBrowserShareUtils extends BaseWebBrowserShareUtils {
	public static void share(final Activity activity, final JSCallback jsCallback, final ShareInfo shareInfo, final String source, final String callback, final BaseWebBrowserOptions webBrowserOptions) {
		// Posted to the main looper, so the share happens after this method returns and may be
		// requested from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ShareModel shareModel = new ShareModel();
				shareModel.shareTitle = shareInfo.getTitle();
				shareModel.description = shareInfo.getDescription();
				shareModel.link = shareInfo.getLink();
				shareModel.imageUrl = shareInfo.getImageUrl();
				shareModel.mTag = shareInfo.getExtraData();
				// MiniProgramData is attached only when user name and path are both non-null;
				// otherwise shareMedia stays unset.
				if (shareInfo.getUserName() != null && shareInfo.getPath() != null) {
					shareModel.shareMedia = new MiniProgramData(shareInfo.getUserName(), shareInfo.getPath(), shareInfo.getLink());
				}
				BaseHJWebBrowserSDK.ShareCallback shareCallback;
				// Options' callback first, X5HJWebBrowserSDK's second; null options fall straight
				// to the singleton.
				if (webBrowserOptions != null && webBrowserOptions.getShareCallback() != null) {
					shareCallback = webBrowserOptions.getShareCallback();
				} else {
					shareCallback = X5HJWebBrowserSDK.getInstance().getShareCallback();
				}
				// A host callback that takes the share means no listener is set, so the page's
				// callback is never called from here.
				if (shareCallback != null) {
					shareCallback.onShare(activity, shareModel);
				} else {
					ShareManager.getInstance(activity).showShareDialog(activity, shareModel, shareInfo.getTitle());
					setShareListener(activity, jsCallback, source, callback);
				}
				// Logged on both paths, including when a host callback handled the share.
				setBIEventForShare(activity, shareModel, source);
			}
		});
	}

	/**
	 * Takes X5WebBrowserOptions rather than the base options type. It always sets shareMedia and
	 * leaves shareModel.link unset, passing the link only into MiniProgramData.
	 */
	public static void share(final Activity activity, final JSCallback jsCallback, final ShareMiniProgramInfo mpInfo, final String source, final String callback, final X5WebBrowserOptions webBrowserOptions) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ShareModel shareModel = new ShareModel();
				shareModel.shareTitle = mpInfo.getTitle();
				shareModel.description = mpInfo.getDescription();
				shareModel.imageUrl = mpInfo.getImageUrl();
				shareModel.mTag = mpInfo.getExtraData();
				shareModel.shareMedia = new MiniProgramData(mpInfo.getUserName(), mpInfo.getPath(), mpInfo.getLink());
				BaseHJWebBrowserSDK.MiniProgramShareCallback miniProgramShareCallback;
				// Mini-program callback precedence: the options' slot, then the X5HJWebBrowserSDK
				// singleton's.
				if (webBrowserOptions != null && webBrowserOptions.getMiniProgramShareCallback() != null) {
					miniProgramShareCallback = webBrowserOptions.getMiniProgramShareCallback();
				} else {
					miniProgramShareCallback = X5HJWebBrowserSDK.getInstance().getMiniProgramShareCallback();
				}
				if (miniProgramShareCallback != null) {
					miniProgramShareCallback.onShareMiniProgram(activity, shareModel);
				} else {
					ShareManager.getInstance(activity).shareMiniProgram(activity, shareModel);
					setShareListener(activity, jsCallback, source, callback);
				}
				setBIEventForShare(activity, shareModel, source);
			}
		});
	}
	
	/**
	 * The listener closes over jsCallback, source and callback. Success and failure call the JS
	 * function named by callback, using strings from the x5browser resources, and cancel sends
	 * nothing.
	 */
	public static void setShareListener (final Context activity, final JSCallback jsCallback, final String source, final String callback) {
		ShareManager.getInstance(activity).setShareListener(new ShareManager.ShareListener() {

			@Override
			public void onShareStart(ShareModel shareModel, ShareChannel platform) {
				// 分享开始
				HashMap<String, String> props = new HashMap<>();
				try {
					// A non-empty tag must be a JSON object string. Parse errors are printed and
					// skipped, leaving any properties added before the error.
					String tag = (String)shareModel.mTag;
					if (!TextUtils.isEmpty(tag)) {
						JSONObject json = new JSONObject(tag);
						Iterator<String> jsonIt = json.keys();
						while (jsonIt.hasNext()) {
							String key = jsonIt.next();
							props.put(key, json.getString(key));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Written after the tag's keys, so platform, link and source override same-named
				// tag entries: a tag of {"source":"x"} with source "menu" records source=menu.
				props.put("platform", InstantShareInfoDataProcessor.getPlatform(platform.getValue()));
				props.put("link", shareModel.link);
				props.put("source", source);
				StatisticsManager.getInstance().trackShareStart(activity, InstantShareInfoDataProcessor.getPlatform(platform.getValue()), shareModel.link, props);
			}

			// Status 0 plus the success message and platform name tells the page the share went
			// through.
			@Override
			public void onShareSuccess(ShareModel shareModel,ShareChannel platform) {
				// 分享成功
				String result = JSONUtil.getInstance()
						.addStatus(0)
						.addMessage(activity.getString(R.string.share_success))
						.addExtraData("platform", InstantShareInfoDataProcessor.getPlatform(platform.getValue()))
						.build();
				JSEvent.callJSMethod(jsCallback, callback, result);
			}

			// Status -1 marks failure; the platform is still reported as extra data.
			@Override
			public void onShareFail(ShareModel shareModel, ShareChannel platform) {
				// 分享失败
				String result = JSONUtil.getInstance()
						.addStatus(-1)
						.addMessage(activity.getString(R.string.share_fail))
						.addExtraData("platform", InstantShareInfoDataProcessor.getPlatform(platform.getValue()))
						.build();
				JSEvent.callJSMethod(jsCallback, callback, result);
			}

			// No result is sent for a cancelled share.
			@Override
			public void onShareCancel(ShareModel shareModel,ShareChannel platform) {
				// 分享取消
			}

			// Leaves the no-client case to ShareManager.ShareListener's default.
			@Override
			public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel platform) {
				// 未安装客户端
				super.noClientInstalled(context, shareModel, platform);
			}

		});
	}

}
