/*
 * Deprecated activity that opens a page in a JS-enabled WebView. Every `start` overload except the
 * one taking `WebBrowserOptions` ends in the seven-argument version, each supplying defaults for
 * the arguments it omits. That version stores the listener in a static field, and puts the JS
 * event and the SDK's action bar options into `WebBrowserInstanceManager` under a timestamp key.
 * It sends the url, flags and key as Intent extras. The options overload hands everything to
 * `HJWebViewActivity.start` instead, and the lifecycle callbacks implemented here are empty.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.js.JSEvent;

@Deprecated
public class JSWebViewActivity extends HJWebViewActivity implements WebBrowserLifeCycleCallback {
	/** WebView加载地址标识 */
	public static final String JS_WEB_VIEW_URL = "web_view_url";
	
	/** WebView是否显示actionbar标识 */
	public static final String JS_WEB_VIEW_IS_SHOW_ACTIONBAR = "web_view_is_show_actionbar";
	
	/** WebView是否显示分享按钮 */
	public static final String JS_WEB_VIEW_IS_SUPPORT_SHARE = "web_view_is_support_share";
	
	/** WebView状态栏颜色标识 */
	public static final String JS_WEB_VIEW_STATUS_BAR_COLOR = "web_view_status_bar_color";
	
	/**
	 * Intent extra key for the pass-back flag set in the seven-argument `start`.
	 */
	public static final String JS_WEB_VIEW_IS_PASS_BACK = "web_view_is_pass_back";
	
	/** JSEvent key */
	public static final String JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME = "web_view_js_event_key_of_time";
	
	/**
	 * 启动JSWebViewActivity，拥有ActionBar，并展示URL指定的页面
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            要打开的地址
	 */
	@Deprecated
	public static void start(Context context,
			String url) {
		// The action bar is shown by default.
		start(context, url, true);
	}
	
	/**
	 * 启动JSWebViewActivity，拥有ActionBar，并在启动打开URL之前注册JSEvent
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            要打开的地址
	 * @param event
	 *            JSEvent
	 * @see JSEvent
	 */
	@Deprecated
	public static <T extends JSEvent> void start(Context context,
			String url, T event) {
		// The action bar is shown by default.
		start(context, url, event, true);
	}
	
	/**
	 * 启动JSWebViewActivity，并展示URL指定的页面
	 * 如定制ActionBar，可参考{@link #start(Context, String, JSEvent, boolean, boolean)}
	 * 
	 * @see {@link #start(Context, String, JSEvent, boolean, boolean)}
	 */
	@Deprecated
	public static void start(Context context,
			String url, boolean isShowActionBar) {
		// Launches without a JS event: null is stored under the launch key.
		start(context, url, null, isShowActionBar);
	}

	
	/**
	 * 启动JSWebViewActivity，并在启动打开URL之前注册JSEvent 
	 * 如定制ActionBar，可参考{@link #start(Context, String, JSEvent, boolean, boolean)}
	 * 
	 * @see {@link #start(Context, String, JSEvent, boolean, boolean)}
	 */
	@Deprecated
	public static <T extends JSEvent> void start(Context context,
			String url, T event, boolean isShowActionBar) {
		// Back events are not passed through by default.
		start(context, url, event, isShowActionBar, false);
	}

	/**
	 * 启动JSWebViewActivity
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            要打开的地址
	 * @param event
	 *            JSEvent，if present
	 * @param listener
	 * 			  监听事件回调接口。
	 * @see JSEvent
	 */
	@Deprecated
	public static <T extends JSEvent> void start(Context context,
			String url, T event, JSWebViewActivityListener listener) {
		// Uses the action bar shown, no pass-back and the default share behaviour, adding the
		// listener.
		start(context, url, event, true, false, true, listener);
	}
	
	/**
	 * 启动JSWebViewActivity
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            要打开的地址
	 * @param event
	 *            JSEvent，if present
	 * @param isShowActionBar
	 *            是否显示ActionBar
	 * @param isPassBack
	 *            是否透传返回事件
	 */
	@Deprecated
	public static <T extends JSEvent> void start(Context context,
			String url, T event, boolean isShowActionBar, boolean isPassBack) {
		// The default share function is enabled.
		start(context, url, event, isShowActionBar, isPassBack, true);
	}
	
	@Deprecated
	public static <T extends JSEvent> void start(Context context, String url, T event, boolean isShowActionBar, boolean isPassBack, boolean isExecuteShareDefaultFunc) {
		// No listener, so the static listener is set to null.
		start(context, url, event, isShowActionBar, isPassBack, isExecuteShareDefaultFunc, null);
	}

	@Deprecated
	public static <T extends JSEvent> void start(Context context,
			String url, T event, boolean isShowActionBar, boolean isPassBack, boolean isExecuteShareDefaultFunc, JSWebViewActivityListener listener) {
		
		// The listener is static, so each launch replaces the previous one, and a null listener
		// clears it.
		sJSWebViewActivityListener = listener;
		
		// Action bar options are read from the SDK singleton at launch time, so they reflect the
		// most recent `init`.
		ActionBarOptions actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();

		// The key is the current time in milliseconds as text. Two launches in the same
		// millisecond get the same key, so the later puts replace the earlier entries.
		String key = String.valueOf(System.currentTimeMillis());
		WebBrowserInstanceManager.getInstance().putJSEvent(key, event);
		WebBrowserInstanceManager.getInstance().putActionBarOption(key, actionBarOptions);
		
		Intent intent = new Intent(context,
				JSWebViewActivity.class);
		// Starting an activity from a non-Activity context such as an application context needs
		// `FLAG_ACTIVITY_NEW_TASK` on Android.
		if (!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(JS_WEB_VIEW_URL, url);
		intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, isShowActionBar);
		intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, isPassBack);
		intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, isExecuteShareDefaultFunc);
		// The key lets the opened activity fetch the JS event and action bar options stored in
		// `WebBrowserInstanceManager`.
		intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, key);
		
		context.startActivity(intent);
	}
	
	@Deprecated
	public static <T extends JSEvent> void start(Context context, String url, T event, WebBrowserOptions options) {
		// This path skips the timestamp key and the static listener, and passes the options
		// straight through.
		HJWebViewActivity.start(context, url, event, options);
	}

	/**
	 * The `WebBrowserLifeCycleCallback` methods below all have empty bodies, so this class adds no
	 * lifecycle behaviour of its own.
	 */
	@Override
	public void onWebCreate(Context context, HJWebView webView) {

	}

	@Override
	public void onWebResume(Context context, HJWebView webView) {

	}

	@Override
	public void onWebPause(Context context, HJWebView webView) {

	}

	@Override
	public void onWebDestroy(Context context, HJWebView webView) {

	}

	@Override
	public void onWebStop(Context context, HJWebView webView) {

	}

	@Override
	public void onWebActivityResult(Context context, HJWebView webView, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onSaveInstanceState(Context context, HJWebView webView, Bundle outState) {

	}

	/**
	 * Returns the url field held by `HJWebViewActivity`.
	 */
	public String getCurrentUrl() {
		return mUrl;
	}
}
