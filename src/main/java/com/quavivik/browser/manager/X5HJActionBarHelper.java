/*
 * Styles the action bar of a web-view activity and handles its back button. initX5ActionBar
 * applies the colors and a back handler from the options, falling back to the SDK-wide
 * ActionBarOptions. setAppSettingAction fills up to three action icons and can turn the first into
 * a share button. setJSControlActionItem rebuilds the icons from a page-supplied menu through the
 * inherited clear, setNewAction, setOneJSAction and setMoreJSAction.
 */
package com.quavivik.browser.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ActionBarIconOptions;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.util.BaseWebBrowserShareUtils;
import com.quavivik.browser.util.HJImageUtil;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;
import com.quavivik.x5browser.R;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import app.core.NetworkUtils3;
import app.core.ToastUtil;

public class X5HJActionBarHelper extends BaseHJActionBarHelper {

	/**
	 * Nothing is styled when the options hide the action bar. When the options mark the back icon
	 * as a close button, it finishes the activity directly; otherwise it runs back().
	 */
	public void initX5ActionBar(final ActionBarActivity activity, WebView webView, final X5WebBrowserOptions options) {
		ActionBarOptions actionBarOptions = options.getActionBarOptions();
		if (actionBarOptions == null) {
			actionBarOptions = X5HJWebBrowserSDK.getInstance().getActionBarOptions();
		}

		if (options.isShowActionBar()) {
			setAppSettingAction(activity, webView != null ? webView.getUrl() : "", options);

			activity.getHJActionBar().getTitleText().setTextColor(actionBarOptions.getTitleColor());
			activity.getHJActionBar().getTitleText().setVisibility(View.VISIBLE);

			activity.getHJActionBar().getActionBarRoot().setBackgroundColor(actionBarOptions.getBackgroundColor());

			HJImageUtil.setImageColor(activity.getHJActionBar().getBackIcon(), actionBarOptions.getIconColor());
			activity.getHJActionBar().getBackIcon().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (options.isBackButtonBeCloseStatus()) {
						activity.finish();
						return;
					}

					back(activity, webView, options);
				}
			});
		}
	}

	/**
	 * The press is offered in order of precedence. Pass-back mode hands it to the page's
	 * onBackPressed JS method and stops. Otherwise a callback from the options, or else the
	 * SDK-wide one, can claim it by returning true. Only when none does is the web history walked.
	 */
	public void back(Context context, WebView webView, X5WebBrowserOptions options) {
		// 如果是需要回传原生处理，则直接调用JS方法并返回

		if (options != null && options.isPassBack()) {
			// Pass-back mode needs a web view that implements JSCallback, because of this cast.
			JSEvent.callOriginalJSMethod((JSCallback) webView, "onBackPressed", "");
			return;
		}

		boolean isCallbackBackPressHandled = false;

		X5HJWebBrowserSDK.BackPressedCallback backPressedCallback = null;
		if (options != null && options.getBackPressedCallback() != null) {
			backPressedCallback = options.getBackPressedCallback();
		} else {
			backPressedCallback = X5HJWebBrowserSDK.getInstance().getBackPressedCallback();
		}

		if (backPressedCallback != null) {
			isCallbackBackPressHandled = backPressedCallback.onBackPressed(webView);
		}

		// 自己回调没有处理则使用默认处理
		if (!isCallbackBackPressHandled) {
			String url = webView != null ? webView.getUrl() : null;
			if (webView != null && webView.canGoBack()) {
				WebBackForwardList webBackList = webView.copyBackForwardList();
				// A current index of 0 means there is no earlier page, so nothing happens even
				// though canGoBack returned true.
				if (webBackList == null || webBackList.getCurrentIndex() <= 0) {
					return;
				}

				// 统计历史末尾与当前页面相同地址的记录数
				int position = 0;
				for (int i = webBackList.getSize() - 1; i >= 0; i--) {
					WebHistoryItem item = webBackList.getItemAtIndex(i);
					if (!TextUtils.equals(item != null ? item.getUrl() : null, url)) {
						break;
					}

					position++;
				}

				if (position > 0) {
					if (position == webBackList.getSize()) {
						if (context != null && context instanceof Activity) {
							((Activity) context).finish();
						}
					} else {
						webView.goBackOrForward(-position);
					}
				} else {
					webView.goBack();
				}
			} else {
				if (context != null && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		}
	}

	// 设置分享图标
	private static void setShareAction(final ActionBarActivity activity, final String url, int actionBarIconColor,
			ImageView image) {
		// Clicks are ignored while a screenshot share is in progress; the one-element array lets
		// the anonymous callbacks change the flag. An X5HJWebViewActivity shares its web view's
		// current URL, and any other activity shares the URL captured at setup. Without a network
		// connection only a toast appears.
		image.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.web_browser_share);
		HJImageUtil.setImageColor(image, actionBarIconColor);
		final boolean[] mIsScreenShotSharing = { false };
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mIsScreenShotSharing[0]) {
					String shareUrl = url;

					if (activity instanceof X5HJWebViewActivity && ((X5HJWebViewActivity) activity).getWebView() != null) {
						shareUrl = ((X5HJWebViewActivity) activity).getWebView().getUrl();
					}

					if (NetworkUtils3.isNetworkAvailable(activity)) {
						BaseWebBrowserShareUtils.handleScreenShot(activity, shareUrl, new BaseWebBrowserShareUtils.ShareScreenShotCallback() {
							@Override
							public void onScreenShotStart() {
								mIsScreenShotSharing[0] = true;
							}

							@Override
							public void onScreenShotFinish() {
								mIsScreenShotSharing[0] = false;
							}
						});
					} else {
						ToastUtil.show(activity, "没有网络，请检查网络设置");
					}
				}
			}
		});
	}

	/**
	 * Returns before touching any icon when the options carry no ActionBarOptions. Each icon is
	 * shown only when its click listener is set. When hidden, the first icon uses INVISIBLE and
	 * keeps its space, while the second and third use GONE.
	 */
	public static void setAppSettingAction(final ActionBarActivity activity, final String url, BaseWebBrowserOptions options) {
		ActionBarOptions actionBarOptions = options.getActionBarOptions();
		ActionBarIconOptions actionBarIconOptions = options.getActionBarIconOptions();
		if (actionBarOptions == null) {
			return;
		}

		int actionBarIconColor = actionBarOptions.getIconColor();

		ImageView ivSetting = activity.getHJActionBar().getActionIcon();

		if (actionBarIconOptions != null && actionBarIconOptions.getActionOnClickListener() != null) {
			ivSetting.setImageResource(actionBarIconOptions.getActionID());
			ivSetting.setOnClickListener(actionBarIconOptions.getActionOnClickListener());
			HJImageUtil.setImageColor(ivSetting, actionBarIconColor);
			ivSetting.setVisibility(View.VISIBLE);
		} else {
			ivSetting.setVisibility(View.INVISIBLE);
		}

		ImageView ivSetting2 = activity.getHJActionBar().getSecondActionIcon();
		if (actionBarIconOptions != null && actionBarIconOptions.getSecondActionOnClickListener() != null) {
			ivSetting2.setImageResource(actionBarIconOptions.getSecondActionID());
			ivSetting2.setOnClickListener(actionBarIconOptions.getSecondActionOnClickListener());
			HJImageUtil.setImageColor(ivSetting2, actionBarIconColor);
			ivSetting2.setVisibility(View.VISIBLE);
		} else {
			ivSetting2.setVisibility(View.GONE);
		}

		ImageView ivSetting3 = activity.getHJActionBar().getThirdActionIcon();
		if (actionBarIconOptions != null && actionBarIconOptions.getThirdActionOnClickListener() != null) {
			ivSetting3.setImageResource(actionBarIconOptions.getThirdActionID());
			ivSetting3.setOnClickListener(actionBarIconOptions.getThirdActionOnClickListener());
			HJImageUtil.setImageColor(ivSetting3, actionBarIconColor);
			ivSetting3.setVisibility(View.VISIBLE);
		} else {
			ivSetting3.setVisibility(View.GONE);
		}

		// Share reuses the first icon, so it replaces the image and listener set above.
		if (options.isShowShareMenu()) {
			setShareAction(activity, url, actionBarIconColor, ivSetting);
		}
	}

	/**
	 * Icons and the action text are reset first, before any new menu is applied. With no menu, the
	 * app-defined icons return. A non-empty new-style list wins over the navigator list. A single
	 * navigator entry becomes one action; several go to setMoreJSAction with the first icon
	 * visible. An empty list leaves the bar cleared.
	 */
	public void setJSControlActionItem(final ActionBarActivity activity, final JSCallback webView,
			NavigatorActionData actionMenu, BaseWebBrowserOptions options, String url, View view) {
		if (activity == null) {
			return;
		}

		ActionBarOptions actionBarOptions = options.getActionBarOptions();

		ImageView ivSetting = activity.getHJActionBar().getActionIcon();
		ImageView ivSetting2 = activity.getHJActionBar().getSecondActionIcon();
		ImageView ivSetting3 = activity.getHJActionBar().getThirdActionIcon();
		TextView tvText = activity.getHJActionBar().getActionText();

		clear(actionMenu, ivSetting, ivSetting2, ivSetting3);
		if (tvText != null) {
			tvText.setVisibility(View.GONE);
			tvText.setOnClickListener(null);
		}

		if (actionBarOptions == null) {
			actionBarOptions = X5HJWebBrowserSDK.getInstance().getActionBarOptions();
		}

		int actionBarIconColor = actionBarOptions.getIconColor();

		if (actionMenu == null) {
			setAppSettingAction(activity, url, options);
			if (options.isShowShareMenu()) {
				setShareAction(activity, url, actionBarIconColor, ivSetting);
			}
		} else {
			List<NavigatorInfo> navigatorInfos = actionMenu.getNavigatorInfoList();
			List<List<NavigatorInfo>> actionMenuList = actionMenu.getNewActionList();
			if (actionMenuList != null && actionMenuList.size() > 0) {
				setNewAction(activity, webView, actionBarOptions, view, actionBarIconColor, ivSetting, ivSetting2, ivSetting3,
						actionMenuList);
			} else if (navigatorInfos != null) {

				if (navigatorInfos.size() == 0) {
					return;
				}

				if (navigatorInfos.size() == 1) {
					NavigatorInfo navigatorInfo = navigatorInfos.get(0);
					setOneJSAction(activity, webView, navigatorInfo, actionBarOptions, actionBarIconColor, ivSetting,
							activity.getHJActionBar().getActionText());
				} else if (navigatorInfos.size() > 1) {
					ivSetting.setVisibility(View.VISIBLE);
					activity.getHJActionBar().getActionText().setVisibility(View.GONE);
					setMoreJSAction(activity, webView, navigatorInfos, view, actionBarIconColor, ivSetting);
				}
			}
		}
	}
}
