/*
 * Shows one web page in an X5 web view inside this activity. The static start methods store the
 * options, a lifecycle callback and, if given, a JS event in X5WebBrowserInstanceManager under a
 * key made from the current milliseconds, then put that key and the URL in the intent. setTheme
 * and onCreate read the key back to choose the theme, orientation, colors and title, then add an
 * X5HJWebViewFragment. mWebView and the layout are set, and the share, account, browser-manager
 * and JSSDK listeners are registered, only when the fragment reports it is initialised. Most
 * client and chrome callbacks go to X5HJWebViewLayout, and onDestroy unregisters everything and
 * clears the keyed entries.
 */
package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.JSWebViewActivityListener;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.manager.X5HJActionBarHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.browser.util.ActivityLifecycleStatusManager;
import com.quavivik.browser.util.X5WebBrowserShareUtils;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSSDK;
import com.quavivik.js.model.BISessionManager;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.util.media.JSMediaPlayHelper;
import com.quavivik.x5browser.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.core.Logger;
import app.core.ShareManager;

/**
 * Description: 此类继承之Activity，用户直接使用本类作展示即可
 */
public class X5HJWebViewActivity extends BaseHJWebViewActivity implements
		WebBrowserAccountHelper.WebAccountObserver,
		WebBrowserManager.WebBrowserManagerListenerExt,
		DownloadListener,
		X5HJWebView.JSWebSettingsCallback,
		View.OnClickListener,
		JSSDK.OnJSEventAddListener {

	/**
	 * Key for this page's action bar in the instance manager. It comes from the options' tag, or
	 * from the URL when the tag is empty.
	 */
	String mTag;

	/**
	 * A value of 0 means the intent carried no color, so handleIntentData takes the color from the
	 * options instead.
	 */
	private int mStatusBarColor = 0;

	/**
	 * Taken from the options and passed to both share paths.
	 */
	private String mSource;

	private boolean mIsTransparentBackground = false;

	protected X5HJWebViewFragment mFragment;
	private X5HJWebViewFragment.HJWebFragmentInitedListener mFragmentInitedListener;
	/**
	 * Set by the fragment init callback. registerWebViewActivityJSEvent uses it to choose between
	 * registering at once and deferring until the fragment is ready.
	 */
	private boolean mFragmentInited = false;
	/**
	 * Stays null until the fragment init callback or onResume copies it from the fragment.
	 */
	protected X5HJWebView mWebView;
	X5HJWebViewLayout mHJWebViewLayout;

    private ValueCallback mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private final int FILECHOOSER_RESULTCODE = 1;

	private X5WebBrowserOptions mWebBrowserOptions;
	/**
	 * 该参数用于获得用户通过接口设置的回调，在每次WebViewActivity单独的处理周期中会有不同值来区分
	 */
	private String mTimeOfJSEventKey;
	/**
	 * lifecycle callback for this web page.
	 */
	protected X5WebBrowserLifeCycleCallback mLifeCycleCallback;
	protected String mUrl;
	private boolean mIsSetStatusBarDarkMode = false;
	private int mNavigationBarColor = 0;
	private boolean mIsSetNavigationBarDarkMode = false;

	/**
	 * Starts as true and is replaced from the options in setTheme. onCreate then hands the value
	 * to setBackButtonStatus.
	 */
	private boolean mIsBackButtonBeCloseStatus = true;
	/**
	 * 导航栏设置
	 */
	protected X5HJActionBarHelper mHjActionBarHelper;
	private int mBackButtonImageResourceID;


	/**
	 * Reads the key straight from the intent instead of relying on handleIntentData. This lets the
	 * transparency flag, back-button settings and loading-page flag be known when the theme is
	 * chosen.
	 */
	@Override
	public void setTheme(int resid) {

		//get the key and options
		mTimeOfJSEventKey = getIntent().getStringExtra("web_view_js_event_key_of_time");
		mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);

		//check the options
		if (mWebBrowserOptions == null) {
			// When the key has no options yet, the SDK defaults are stored under it, so later
			// lookups with the same key in onCreate and onResume find them.
			mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
			X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTimeOfJSEventKey, mWebBrowserOptions);
		}

		//get the state of transparent and back button
		if (mWebBrowserOptions != null) {
			mIsTransparentBackground = mWebBrowserOptions.isTransparentBackground();
			mIsBackButtonBeCloseStatus = mWebBrowserOptions.isBackButtonBeCloseStatus();
			mBackButtonImageResourceID = mWebBrowserOptions.getBackButtonImageResourceID();
			mIsShowLoadingPage = mWebBrowserOptions.isShowLoadingPage();
		}

		// A transparent background replaces the requested theme with the platform translucent,
		// no-title theme. Any other case keeps the theme that was passed in.
		if (mIsTransparentBackground) {
			super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		} else {
			super.setTheme(resid);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActionBarHeight();

		// This call can start another app and finish this activity when the URL uses a scheme
		// other than http, https or file. The rest of onCreate still runs afterwards.
		handleIntentData(getIntent());

		//set the options and screen rotation status
		if (!TextUtils.isEmpty(mTimeOfJSEventKey)) {
			mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);

			if (mWebBrowserOptions != null) {
				// The orientation from the options is requested before super.onCreate builds the
				// base layout.
				setRequestedOrientation(mWebBrowserOptions.getRequestedOrientation());
			}
		}

		super.onCreate(savedInstanceState);

		//set back button status
		setBackButtonStatus(mIsBackButtonBeCloseStatus, mBackButtonImageResourceID);

		ActivityLifecycleStatusManager.getInstance().add(this, "");

		setStatusBarColor(this, mStatusBarColor, mIsSetStatusBarDarkMode);

		setNavigationBarColor(this, mNavigationBarColor);

		setNavigationBarTheme(this, X5HJWebBrowserSDK.getInstance().getNavigationCallback(), mIsSetNavigationBarDarkMode);

		mHjActionBarHelper = new X5HJActionBarHelper();

		// The fragment gets the same key, so it can look up the shared options itself.
		// commitAllowingStateLoss lets the add go through even after the state has been saved,
		// instead of throwing.
		mFragment = X5HJWebViewFragment.newInstance(mUrl, mTimeOfJSEventKey);
		getSupportFragmentManager().beginTransaction().add(R.id.root_view, mFragment, "hj_web_view_fragment").commitAllowingStateLoss();

		// The listener is kept in a field so registerWebViewActivityJSEvent can wrap it and run
		// further work after it.
		mFragment.setHJWebFragmentInitedListener(mFragmentInitedListener = new X5HJWebViewFragment.HJWebFragmentInitedListener() {
			@Override
			public void onFragmentInited(X5HJWebViewFragment fragment) {
				mFragmentInited = true;
				mWebView = mFragment.webView();
				mHJWebViewLayout = mFragment.getWebViewLayout();
				//-----------------------------------
				// 分享默认回调处理
				ShareInstance.getInstance().setShareCallback(X5HJWebViewActivity.this, X5HJWebViewActivity.this);
				ShareInstance.getInstance().setMiniProgramShareCallback(X5HJWebViewActivity.this, X5HJWebViewActivity.this);

				//-----------------------------------
				// 增加侦听
				WebBrowserManager.getInstance().registerWebBrowserManagerListener(X5HJWebViewActivity.this);
				X5WebBrowserInstanceManager.getInstance().putActionBar(mTag, getHJActionBar());

				WebBrowserAccountHelper.instance().registerObserver(X5HJWebViewActivity.this);

				initActionBar();

				mWebView.setJSWebSettingsCallback(X5HJWebViewActivity.this);
				// Every JS event added later is exposed to the page as the HJApp interface and
				// receives the web view as its callback. If the web view is missing, only a debug
				// line is logged.
				JSSDK.getInstance().setOnJSEventAddListener(new JSSDK.OnJSEventAddListener() {
					@Override
					public <T extends JSEvent> void onJSEventAdd(T event) {
						if (mWebView == null) {
							Logger.debug("KKKKKK mwebview is null");
						} else {
							mWebView.addJavascriptInterface(event, "HJApp");
							event.setJSCallback(mWebView);
						}
					}
				});
				// onWebCreate fires only here, once the fragment's web view exists, not in
				// onCreate itself.
				if (mLifeCycleCallback != null) {
					mLifeCycleCallback.onWebCreate(X5HJWebViewActivity.this, mWebView);
				}
			}
		});
	}

	/**
	 * Falls back to the SDK defaults when no options were found, then builds the action bar on the
	 * fragment's web view. The options decide whether the bar is shown.
	 */
	final void initActionBar() {
		if (mWebBrowserOptions == null) {
			mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
		}

		mHjActionBarHelper.initX5ActionBar(this, mFragment.webView(), mWebBrowserOptions);
		setActionBarEnable(mWebBrowserOptions.isShowActionBar());
	}

	/**
	 * Loads the URL, key, options, lifecycle callback, status-bar color, title and bar settings.
	 * Without an intent or without options these fields keep their earlier values.
	 */
	private void handleIntentData(Intent intent) {
		if (intent != null) {
			mUrl = intent.getStringExtra("web_view_url");
			mTimeOfJSEventKey = intent.getStringExtra("web_view_js_event_key_of_time");
			mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
			mLifeCycleCallback = X5WebBrowserInstanceManager.getInstance().getLifeCycleCallback(mTimeOfJSEventKey);
			mStatusBarColor = intent.getIntExtra("web_view_status_bar_color", 0);

			if (mWebBrowserOptions != null) {
				mTag = mWebBrowserOptions.getTag();
				mSource = mWebBrowserOptions.getSource();
				// fall back to the options' color when the intent carries none
				if (mStatusBarColor == 0) {
					// For example, an intent without the extra gives 0, so a color such as
					// 0xFF2196F3 set in the options is used instead.
					mStatusBarColor = mWebBrowserOptions.getStatusBarColor();
				}
				mAppSettingTitle = mWebBrowserOptions.getWebBrowserTitle();
				mIsSetStatusBarDarkMode = mWebBrowserOptions.isSetStatusBarDarkMode();
				mNavigationBarColor = mWebBrowserOptions.getNavigationBarColor();
				mIsSetNavigationBarDarkMode = mWebBrowserOptions.isIsSetNavigationBarDarkMode();
			}
		}

		handleSchemeUrl();

		if (TextUtils.isEmpty(mTag)) {
			mTag = mUrl;
		}
	}

	/**
	 * Each file-chooser variant is passed to the layout. Calls that arrive before the fragment is
	 * initialised are ignored.
	 */
	@Override
	public void openFileChooser(ValueCallback valueCallback) {
		if(null != mHJWebViewLayout)
		mHJWebViewLayout.openFileChooserProxy(valueCallback);
	}

	@Override
	public void openFileChooser(ValueCallback valueCallback, String acceptType) {
		if(null != mHJWebViewLayout)
		mHJWebViewLayout.openFileChooserProxy(valueCallback, acceptType);
	}

	@Override
	public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
		if(null != mHJWebViewLayout)
		mHJWebViewLayout.openFileChooserProxy(valueCallback, acceptType, capture);
	}

	// file upload callbacks
	@Override
	public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
		// Returns false when the layout is not ready yet.
		if(null != mHJWebViewLayout)
			return mHJWebViewLayout.openFileChooserProxy(webView, uploadMsg, fileChooserParams);

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("XBQ -> WebBrowser: " + "requestCode: " + requestCode + "," + "resultCode: " + resultCode);
		// Results are passed only to the fragment, which forwards them on its own.
		if (mFragment != null) {
			mFragment.onActivityResult(requestCode, resultCode, data);
		}
	}


	private void handleSchemeUrl() {
		if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith(HTTP) && !mUrl.startsWith(HTTPS) && !mUrl.startsWith("file://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
				finish();
			}
		}
	}

	public static final String HTTP = "http";
	public static final String HTTPS = "https";
	protected static JSWebViewActivityListener sJSWebViewActivityListener;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the intent data and the orientation on each configuration change. Because
		// handleSchemeUrl runs again, this can also finish the activity.
		handleIntentData(getIntent());

		if (mWebBrowserOptions != null) {
			setRequestedOrientation(mWebBrowserOptions.getRequestedOrientation());
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 开启XWeb网页
	 *
	 * @param context Context
	 * @param url     起始URL
	 */
	public static void start(Context context, String url, X5WebBrowserOptions options) {
		// The key is the current time in milliseconds. Every entry for this page in the instance
		// manager is stored and removed under it.
		String timeForOneWebInstance = String.valueOf(System.currentTimeMillis());
		Intent intent = new Intent(context, X5HJWebViewActivity.class);
		intent.putExtra("web_view_js_event_key_of_time", timeForOneWebInstance);
		intent.putExtra("web_view_url", url);
		// Null options fall back to the SDK defaults. The lifecycle callback is stored only when
		// options exist.
		options = options == null ? X5HJWebBrowserSDK.getInstance().getWebBrowserOptions() : options;
		X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(timeForOneWebInstance, options);
		if (options != null) {
			X5WebBrowserInstanceManager.getInstance().putLifeCycleCallback(timeForOneWebInstance, options.getWebBrowserLifeCycleCallback());
		}
		// A context that is not an Activity has no task to start into, so the activity is launched
		// in a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Start xWeb with new JSEvent.
	 * @param context     context
	 * @param url         url
	 * @param jsEvent     the parent of all kinds of event, such as WebViewActivityJSEvent
	 * @param options     falls back to the SDK's default options when null
     * @param <T>
     */
	public static <T extends JSEvent> void start(Context context, String url, T jsEvent, X5WebBrowserOptions options) {
		// Unlike the other start method, this one assumes the SDK defaults are not null when
		// options are null.
		if(null == options){
			options = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
		}
		String timeForJSEventKey = String.valueOf(System.currentTimeMillis());
		Intent intent = new Intent(context, X5HJWebViewActivity.class);
		intent.putExtra("web_view_js_event_key_of_time", timeForJSEventKey);
		intent.putExtra("web_view_url", url);
		// The event is stored under the same key, so the page can find it through that key.
		X5WebBrowserInstanceManager.getInstance().putJSEvent(timeForJSEventKey, jsEvent);
		X5WebBrowserInstanceManager.getInstance().putLifeCycleCallback(timeForJSEventKey, options.getWebBrowserLifeCycleCallback());
		X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(timeForJSEventKey, options);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back presses go to the fragment, which decides whether to go back in history or close.
		// The default behaviour runs only when there is no fragment.
		if (mFragment != null) {
			mFragment.back();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		X5WebViewUtils.resolveWebViewPlayVideoBug(mWebView, "onPause");

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onWebPause(this, mWebView);
		}

		// The web view is paused after the lifecycle callback has seen it.
		mWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The options, web view and layout are re-read on each resume so they match the current
		// fragment and key.
		mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
		if (mWebBrowserOptions == null) {
			mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
		}

		if (mFragment != null) {
			mWebView = mFragment.webView();
			mHJWebViewLayout = mFragment.getWebViewLayout();
		}

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onWebResume(this, mWebView);
		}

		setUserDefinedTitle();

		X5WebViewUtils.resolveWebViewPlayVideoBug(mWebView, "onResume");

		mWebView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onWebStop(this, mWebView);
		}
	}

	@Override
	public void onActionBarTitleChanged(final String actionBarTitle) {
		// The title may be reported off the main thread, so the update is posted to the main
		// looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mJSSettingTitle = actionBarTitle;
				// A title set by the app takes precedence. For example, with an app title "Help",
				// a JS title "News" is stored but not shown.
				if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
					setTitle(mJSSettingTitle);
					Logger.info("set action bar title, js setting title:" + mJSSettingTitle);
				}
			}
		});
	}

	@Override
	public void onActionBarActionChanged(NavigatorActionData data) {
		if (mFragment != null) {
			WebView webView = mFragment.webView();
			if (webView != null) {
				try {
					// Rebuilds the action-bar items from the page's data. It uses the current page
					// URL when the web view exists and the start URL otherwise, and any failure is
					// only printed.
					mHjActionBarHelper.setJSControlActionItem(this, mWebView, data, mWebBrowserOptions, mWebView != null ? mWebView.getUrl() : mUrl, findViewById(R.id.rl_root));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}


	@Override
	protected void onActionBarDoubleClicked() {
		super.onActionBarDoubleClicked();

		if (mWebView != null) {
			// Double-tapping the action bar scrolls the page back to the top.
			mWebView.scrollTo(0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.info("onDestroy time:" + System.currentTimeMillis());

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onWebDestroy(this, mWebView);
		}

		ActivityLifecycleStatusManager.getInstance().remove(this);

		// check the setting `Don't keep avtivities` or not
		int doNotKeepAvtivity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				? Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) : 0;

		// When "don't keep activities" is on (value 1), the keyed entries are left in the instance
		// manager. Before API 17 the setting is not read and counts as 0, so the entries are
		// always removed.
		if (doNotKeepAvtivity != 1) {
			X5WebBrowserInstanceManager.getInstance().removeJSEvent(mTimeOfJSEventKey);
			X5WebBrowserInstanceManager.getInstance().removeLifeCycleCallback(mTimeOfJSEventKey);
			X5WebBrowserInstanceManager.getInstance().removeActionBar(mTag);
			X5WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTimeOfJSEventKey);
		}

		WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(X5HJWebViewActivity.this);
        //清除对账户操作的监听
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
        // Clears the JSSDK listener set in the fragment init callback.
        JSSDK.getInstance().setOnJSEventAddListener(null);
		JSMediaPlayHelper.instance(this).stopPlay();

		ShareManager.getInstance(this).clearListeners();

		ShareInstance.getInstance().removeShareCallback(this);
		ShareInstance.getInstance().removeMiniProgramShareCallback(this);

		// Ends this activity's BI session and clears its data.
		BISessionManager.getInstance().end(this);
		BISessionManager.getInstance().clearData();
	}


	public WebView getWebView() {
		return mWebView;
	}

	private void setActionBarHeight() {
		ActionBarOptions actionBarOptions = X5HJWebBrowserSDK.getInstance().getActionBarOptions();
		if (null != actionBarOptions) {
			// Only a positive height from the SDK action-bar options changes the height. A height
			// of 0 or less keeps the default.
			if (actionBarOptions.getHeight() > 0) {
				setActionBarHeightByDP(actionBarOptions.getHeight());
			}
		}
	}

	@Override
	public void onShare(Activity activity, ShareInfo info, String platform) {
		// Plain shares pass null options, while mini-program shares below pass this page's
		// options.
		X5WebBrowserShareUtils.share(activity, mWebView, info, mSource, platform, null);
	}

	@Override
	public void onShare(Activity activity, ShareMiniProgramInfo info, String platform) {
		X5WebBrowserShareUtils.share(activity, mWebView, info, mSource, platform, mWebBrowserOptions);
	}

	public X5HJWebViewFragment getFragment() {
		return mFragment;
	}

	public X5HJWebViewLayout getHJWebViewLayout() {
		return mHJWebViewLayout;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLogin() {
		if (null != mHJWebViewLayout) {
			mHJWebViewLayout.onLogin();
		}
	}

	@Override
	public void onLogout() {
		if (null != mHJWebViewLayout) {
			mHJWebViewLayout.onLogout();
		}
	}

	@Override
	public void onNeedCloseWindow() {
		// The browser manager can close this page through this callback.
		finish();
	}

	@Override
	public void onSetActionBarVisible(boolean isVisible) {
		setActionBarEnable(isVisible);
	}

	@Override
	public void onSetBackgroundTransparent(boolean isTransparent) {
		if (null != mFragment) {
			mFragment.setBackgroundTransparent(isTransparent);
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		try {
			// Downloads are handed to whatever app views the URL. If no app can handle it, the
			// exception is only printed.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// A new page clears the title set by JS and resets the page title to the default string.
		// It also rebuilds the action-bar items with null data before the layout sees the event.
		mJSSettingTitle = "";
		mWebSelfTitle = getString(R.string.web_browser_default_title_name);
		try {
			mHjActionBarHelper.setJSControlActionItem(X5HJWebViewActivity.this, mWebView, null, mWebBrowserOptions, mWebView != null ? mWebView.getUrl() : mUrl, findViewById(R.id.rl_root));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != mHJWebViewLayout)
			mHJWebViewLayout.onPageStartedProxy(webView, url, favicon);
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		Logger.debug("");
		// The page, title, URL and request callbacks below do nothing, or return false or null,
		// until the layout exists.
		if (null != mHJWebViewLayout)
			mHJWebViewLayout.onPageFinishedProxy(webView, url);
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
		Logger.debug("");
		if (null != mHJWebViewLayout)
			mHJWebViewLayout.onReceivedTitleProxy(webView, title);

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Logger.debug("");
		if (null != mHJWebViewLayout)
			return mHJWebViewLayout.shouldOverrideUrlLoadingProxy(webView, url);
		else
			return false;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
		Logger.debug("");
		// Returning null lets the web view load the request itself.
		if (null != mHJWebViewLayout)
			return mHJWebViewLayout.shouldInterceptRequestProxy(webView, url);
		else
			return null;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
		Logger.debug("");
		if (null != mHJWebViewLayout)
			return mHJWebViewLayout.shouldInterceptRequestProxy(webView, webResourceRequest);
		else
			return null;
	}

	@Override
	public void onProgressChanged(WebView webView, int newProgress) {

		Logger.debug("");
		if (null != mHJWebViewLayout)
			mHJWebViewLayout.onProgressChangedProxy(webView, newProgress);
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		Logger.debug("kkkkk -> onReceivedError");
		if (null != mHJWebViewLayout)
			mHJWebViewLayout.onReceivedErrorProxy(webView, errorCode, description, failingUrl);
	}

	@TargetApi(23)
	@Override
	public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
		Logger.debug("kkkkk -> onReceivedError");
		if (null != mHJWebViewLayout)
			mHJWebViewLayout.onReceivedErrorProxy(webView, webResourceRequest, webResourceError);
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		if (null != mHJWebViewLayout)
			return mHJWebViewLayout.onConsoleMessageProxy(consoleMessage);
		else
			return false;
	}

	@Override
	public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
		// Returning false from these JS dialog and timeout hooks leaves their handling to the web
		// view's default behaviour.
		return false;
	}

	@Override
	public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
		return false;
	}

	@Override
	public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
		return false;
	}

	@Override
	public boolean onJsTimeout() {
		return false;
	}

	@Override
	public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
		return false;
	}

	@Override
	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
		if (null != mHJWebViewLayout) {
			mHJWebViewLayout.onShowCustomViewProxy(view, customViewCallback);
		}
	}

	@Override
	public void onHideCustomView() {
		if (null != mHJWebViewLayout) {
			mHJWebViewLayout.onHideCustomViewProxy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mLifeCycleCallback != null) {
			// The lifecycle callback can add its own entries to the saved state after the base
			// class has written its own.
			mLifeCycleCallback.onSaveInstanceState(this, mWebView, outState);
		}
	}

	@SuppressLint("AddJavascriptInterface")
	@Override
	public <T extends JSEvent> void onJSEventAdd(T event) {
		// Exposes the event as HJApp without setting its callback. This runs only once the web
		// view is set.
		if (mWebView != null) {
			mWebView.addJavascriptInterface(event, "HJApp");
		}
	}

	/**
	 * Registers the given event with JSSDK once the web fragment has been initialised.
	 *
	 * @see JSSDK#registerWebViewActivityJSEvent(JSEvent) JSSDK的描述
	 */
	public <T extends JSEvent> void registerWebViewActivityJSEvent(final T jsEvent) {
		// Once the fragment is initialised, the event is registered at once.
		if (mFragmentInited) {
			JSSDK.getInstance().registerWebViewActivityJSEvent(jsEvent);
			return;
		}
		// Otherwise the current init listener is wrapped, so the onCreate setup runs first and the
		// event is registered after it. Repeated calls chain in call order, and mFragment must
		// already exist, which means onCreate has run.
		final X5HJWebViewFragment.HJWebFragmentInitedListener previous = mFragmentInitedListener;
		mFragmentInitedListener = new X5HJWebViewFragment.HJWebFragmentInitedListener() {
			@Override
			public void onFragmentInited(X5HJWebViewFragment fragment) {
				if (previous != null) {
					previous.onFragmentInited(fragment);
				}
				JSSDK.getInstance().registerWebViewActivityJSEvent(jsEvent);
			}
		};
		mFragment.setHJWebFragmentInitedListener(mFragmentInitedListener);

	}

}
