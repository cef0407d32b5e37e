/*
 * Entry-point singleton for the web browser SDK. `init` sets up the image loader if it is not
 * ready, replaces the global options, may create an engine, installs an upload handler and
 * forwards the settings to `X5HJWebBrowserSDK`. Each `start` call builds launch options, or copies
 * them from the global ones, and hands off to `JSWebViewActivity`. Tag-based calls (`loadUrl`,
 * `notifyJS`, `getWebBrowserOptions(tag)`) look up WebViews and options in
 * `WebBrowserInstanceManager`. `loadUrl` does not call `WebView.loadUrl` directly: it wraps the
 * call in a join point for `AspectManager`, and `LoadUrlClosure` calls back into `performLoadUrl`.
 * Without an `init` call, `start` falls back to the defaults built in the `mWebBrowserOptions`
 * field initializer.
 */
package com.quavivik.browser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.intruder.UploadHandler;
import com.quavivik.js.intruder.UploadIntruder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.Locale;

import app.core.AspectManager;
import app.core.Logger;

public class HJWebBrowserSDK extends BaseHJWebBrowserSDK {

	/**
	 * Join point description for the `WebView.loadUrl(String)` call, built once and shared by
	 * every `loadUrl` invocation when it creates its `JoinPoint`.
	 */
	private static JoinPoint.StaticPart sLoadUrlStaticPart = null;

	static {
		// Runs when the class is initialized, so `sLoadUrlStaticPart` is set before any instance
		// exists and before `loadUrl` passes it to `Factory.makeJP`.
		initStaticParts();
	}

	/**
	 * 创建 loadUrl 调用对应的切点描述
	 */
	private static void initStaticParts() {
		Factory factory = new Factory("HJWebBrowserSDK.java", HJWebBrowserSDK.class);
		// Describes a public method call to `WebView.loadUrl` with a single String parameter named
		// `url` and a void return; advice matching this join point sees this signature.
		sLoadUrlStaticPart = factory.makeSJP("method-call",
				factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 229);
	}
	
	/**
	 * Read by the host side through `getBackPressedCallback`; it stays null until
	 * `setBackPressedCallback` is called.
	 */
	private BackPressedCallback mBackPressedCallback = null;
	/**
	 * Read through `getWebViewCallback`; it stays null until `setWebViewCallback` is called.
	 */
	private WebViewCallback mWebViewCallback = null;

	/**
	 * SDK 初始化配置
	 */
	private WebBrowserOptions mWebBrowserOptions = new WebBrowserOptions.WebBrowserOptionsBuilder()
			.setWebViewCallback(mWebViewCallback)
			.setBackPressedCallback(mBackPressedCallback)
			.setWebBrowserTitle("")
			.setIsPassBack(false)
			.setIsShareDefaultMenu(true)
			.setIsShowActionBar(true)
			.setIsShowLoadingProgressBar(true)
			.setActionBarOptions(mActionBarOptions)
			.setStatusBarColor(Color.WHITE)
			.setShareCallback(mShareCallback)
			.setMiniProgramShareCallback(mMiniProgramShareCallback)
			.build();

	/**
	 * Stored on the singleton through `setBackPressedCallback`; one callback serves all pages that
	 * consult this SDK.
	 */
	public interface BackPressedCallback {
		/**
		 * webView 上点击返回按钮回调
		 * @param webView                   返回按钮点击事件所在的WebView
		 * @return                          返回true表示app端自己处理返回按钮HJWBJSEvent的回调，false则为默认处理
		 */
		boolean onBackPressed(WebView webView);
	}

	/**
	 * Stored on the singleton through `setWebViewCallback`, so one callback serves all pages that
	 * consult it.
	 */
	public interface WebViewCallback {
		/**
		 * WebView url加载回调
		 * @param view
		 * @param url
		 * @return					false为默认处理，true为应用自己处理
		 */
		boolean shouldOverrideUrlLoading(WebView view, String url);
	}

	/**
	 * `volatile` is what makes the double-checked locking in `getInstance` publish a fully
	 * constructed instance to other threads.
	 */
	private static volatile HJWebBrowserSDK sInstance = null;

	
	public static HJWebBrowserSDK getInstance() {
		// The unsynchronized first check skips the lock once the instance exists.
		if (sInstance == null) {
			synchronized (HJWebBrowserSDK.class) {
				// The second check under the lock stops two threads that both passed the first
				// check from each creating an instance.
				if (sInstance == null) {
					sInstance = new HJWebBrowserSDK();
				}
			}
		}
		return sInstance;
	}

	private WebBrowserOptions mLastWebBrowserOptions;

	/**
	 * 初始化
	 * 
	 * @param context 应用上下文
	 * @param options WebBrowserOption
	 */
	public void init(Context context, WebBrowserOptions options) {
		// The shared `ImageLoader` is initialized only once, so calling `init` again does not
		// reinitialize it.
		if (!ImageLoader.getInstance().isInited()) {
			HJImageLoader.init(context);
		}
		
		// With null options, the global options stay as they were, which are the field defaults on
		// the first call. The global and last-used options are always replaced together.
		if (options != null) {
			this.mWebBrowserOptions = options;
			mLastWebBrowserOptions = options;
		}
		
		// The engine is created only when the base class reports the feature as enabled.
		if (getIsEnableSonic()) {
			createEngine(context);
		}

		// Refreshes the inherited action bar options from whichever options are now global.
		// `JSWebViewActivity.start` later reads them through `getActionBarOptions`.
		mActionBarOptions = mWebBrowserOptions.getActionBarOptions();
		configXUserDomain();
		// The handler reads the user token from `AccountIntruder` on each call rather than once
		// here, so a token that changes after `init` is still picked up.
		UploadIntruder.getInstance().setUploadHandler(new UploadHandler() {
			
			@Override
			public String getUserToken() {
				return AccountIntruder.getInstance().getUserToken();
			}
			
			@Override
			public String getUploadAppKey() {
				return "YOUR_UPLOAD_APP_KEY";
			}
		});

        // Receives the raw `options` argument, not `mWebBrowserOptions`, so a null argument skips
        // X5 setup even when global options exist.
        initX5Browser(context, options);
	}

    /**
     * 初始化X5浏览器的配置
     * @param context
     * @param options
     */
	private void initX5Browser(Context context, WebBrowserOptions options) {
	    // X5 options are built only from explicitly passed options. Each setting is copied across,
	    // and the X5-specific callbacks come from the `getX5...` getters.
	    if (null != options) {
            X5WebBrowserOptions x5Options = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                    .setWebBrowserTitle(options.getWebBrowserTitle())
                    .setIsPassBack(options.isPassBack())
                    .setIsShareDefaultMenu(options.isShowShareMenu())
                    .setIsShowActionBar(options.isShowActionBar())
                    .setIsShowLoadingProgressBar(options.isShowLoadingProgressBar())
                    .setActionBarOptions(options.getActionBarOptions())
                    .setWebBrowserLifeCycleCallback(options.getX5WebBrowserLifeCycleCallback())
                    .setBackPressedCallback(options.getX5BackPressedCallback())
                    .setWebViewCallback(options.getX5WebViewCallback())
                    .setSource(options.getSource())
                    .setIsSkipAccountLogin(options.isSkipAccountLogin())
                    .setIsSupportFullScreen(options.isSupportFullScreen())
                    .setTag(options.getTag())
                    .setActionBarIconOptions(options.getActionBarIconOptions())
                    .setLoadingText(options.getLoadingText())
                    .setLoadFailText(options.getLoadFailText())
					.setLoadingImageResourceID(options.getLoadingImageResourceID())
                    .setLoadFailImageResourceID(options.getLoadFailImageResourceID())
					.setLoadFailRetryButtonText(options.getLoadFailRetryButtonText())
                    .setLoadFailRetryButtonImageResourceID(options.getLoadFailRetryButtonImageResourceID())
                    .setLoadFailRetryButtonTextColor(options.getLoadFailRetryButtonTextColor())
					.setIsShowLoadingPage(options.isShowLoadingPage())
					.setStatusBarDarkMode(options.isSetStatusBarDarkMode())
					.setStatusBarColor(options.getStatusBarColor())
					.setNavigationBarColor(options.getNavigationBarColor())
					.setNavigationBarDarkMode(options.isIsSetNavigationBarDarkMode())
                    .setSupportLongPress(options.isSupportLongPress())
                    .setTag(options.getTag())
                    .setJSEvent(options.getJSEvent())
                    .setIsEnableWebViewDebugable(options.isEnableWebViewDebugable())
                    .build();


            // Initializes the X5 SDK singleton with the copied settings.
            X5HJWebBrowserSDK.getInstance().init(context, x5Options);
        }
    }

	/**
	 * 打开WebBrowser
	 * @param context 应用上下文
	 * @param url     加载地址
	 */
	public void start(Context context, String url) {
		// Each launch gets a fresh default `WebBrowserJSEvent`. Null options make the
		// four-argument `start` derive options from the global ones.
		start(context, url, new WebBrowserJSEvent(), null);
	}

	/**
	 * 打开WebBrowser，同时设置相应的参数
	 * @param context   应用上下文
	 * @param url       加载地址
	 * @param options   WebBrowserOption
	 */
	public void start(Context context, String url, WebBrowserOptions options) {
		start(context, url, new WebBrowserJSEvent(), options);
	}

	/**
	 * 打开WebBrowser
	 * @param context      应用上下文
	 * @param url          加载地址
	 * @param jsEvent      WebBrowserJSEvent
	 * @param options      WebBrowserOption 非必须项，若整个options为空，则按全局配置创建
	 */
	public <T extends WebBrowserJSEvent> void start(Context context, String url, T jsEvent, WebBrowserOptions options) {
		// With no options given, a new options object is built per launch from the global
		// settings, and its tag is set to the url. Of the callbacks, only the lifecycle callback
		// is copied; for example, a share callback on the global options is not set here.
		if (options == null) {
			options = new WebBrowserOptions.WebBrowserOptionsBuilder()
					.setWebBrowserLifeCycleCallback(mWebBrowserOptions.getWebBrowserLifeCycleCallback())
					.setWebBrowserTitle(mWebBrowserOptions.getWebBrowserTitle())
					.setIsPassBack(mWebBrowserOptions.isPassBack())
					.setIsShareDefaultMenu(mWebBrowserOptions.isShowShareMenu())
					.setIsShowActionBar(mWebBrowserOptions.isShowActionBar())
					.setActionBarOptions(mWebBrowserOptions.getActionBarOptions())
					.setIsShowLoadingProgressBar(mWebBrowserOptions.isShowLoadingProgressBar())
					.setActionBarIconOptions(mWebBrowserOptions.getActionBarIconOptions())
					.setStatusBarColor(mWebBrowserOptions.getStatusBarColor())
					.setStatusBarDarkMode(mWebBrowserOptions.isSetStatusBarDarkMode())
					.setNavigationBarColor(mWebBrowserOptions.getNavigationBarColor())
					.setNavigationBarDarkMode(mWebBrowserOptions.isIsSetNavigationBarDarkMode())
					.setIsSkipAccountLogin(mWebBrowserOptions.isSkipAccountLogin())
					.setSource(mWebBrowserOptions.getSource())
					.setLoadFailRetryButtonTextColor(mWebBrowserOptions.getLoadFailRetryButtonTextColor())
					.setLoadFailRetryButtonText(mWebBrowserOptions.getLoadFailRetryButtonText())
					.setLoadingText(mWebBrowserOptions.getLoadingText())
					.setLoadFailRetryButtonImageResourceID(mWebBrowserOptions.getLoadFailRetryButtonImageResourceID())
					.setLoadFailImageResourceID(mWebBrowserOptions.getLoadFailImageResourceID())
					.setLoadFailText(mWebBrowserOptions.getLoadFailText())
					.setLoadingImageResourceID(mWebBrowserOptions.getLoadingImageResourceID())
					.setLoadingTextColor(mWebBrowserOptions.getLoadingTextColor())
					.setLoadingTextSize(mWebBrowserOptions.getLoadingTextSize())
					.setLoadFailTextColor(mWebBrowserOptions.getLoadFailTextColor())
					.setLoadFailTextSize(mWebBrowserOptions.getLoadFailTextSize())
					.setLoadFailRetryButtonTextSize(mWebBrowserOptions.getLoadFailRetryButtonTextSize())
					.setTag(url)
                    .setIsShowLoadingPage(mWebBrowserOptions.isShowLoadingPage())
                    .setSupportLongPress(mWebBrowserOptions.isSupportLongPress())
					.setIsEnableWebViewDebugable(mWebBrowserOptions.isEnableWebViewDebugable())
					.build();
		}

		// Remembers the options actually used for this launch, whether passed in or derived.
		mLastWebBrowserOptions = options;
		// Goes through the deprecated overload, which forwards to `HJWebViewActivity.start` with
		// the same arguments.
		JSWebViewActivity.start(context, url, jsEvent, options);
	}

	public WebBrowserOptions getWebBrowserOptions(){
		return mWebBrowserOptions;
	}

	public WebBrowserOptions getLastWebBrowserOptions() {
		// Returns whatever `WebBrowserInstanceManager` recorded last. The cast throws
		// `ClassCastException` if that record is some other `BaseWebBrowserOptions` subtype.
		return (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getLastWebBrowserOptions();
	}

	/**
	 * Returned uncast, so options of any `BaseWebBrowserOptions` subtype can come back.
	 */
	public BaseWebBrowserOptions getWebBrowserOptions(String tag) {
		return WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
	}

	public WebBrowserOptions getFragmentWebBrowserOptions() {
		return (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getLastWebBrowserOptions();
	}

	public WebBrowserOptions getFragmentWebBrowserOptions(String tag) {
		return (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
	}

	public WebViewCallback getWebViewCallback() {
		return mWebViewCallback;
	}

	public void setWebViewCallback(WebViewCallback webViewCallback) {
		this.mWebViewCallback = webViewCallback;
	}

	public BackPressedCallback getBackPressedCallback() {
		return mBackPressedCallback;
	}

	public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
		this.mBackPressedCallback = backPressedCallback;
	}

	/**
	 * Target of the around advice, reached through `LoadUrlClosure.run`. Only `view` and `url`
	 * take part in the load.
	 */
	static final void performLoadUrl(HJWebBrowserSDK sdk, WebView view, String url, JoinPoint joinPoint) {
		view.loadUrl(url);
	}

	/**
	 * 加载URL
	 * 
	 * @param webBrowserTag webbrowser对应的tag
	 * @param url 要加载的URL

	 */
	public WebView loadUrl(final String webBrowserTag, final String url) throws Throwable {
        // The return value is null on both paths: here when no WebView is registered for the tag,
        // and after the load is dispatched.
        WebView webView = WebBrowserInstanceManager.getInstance().getWebView(webBrowserTag);
        if (webView == null) {
            return null;
        }
        // WebView.loadUrl 调用经由切面执行
        JoinPoint joinPoint = Factory.makeJP(sLoadUrlStaticPart, this, webView, url);
        AspectManager aspectManager = AspectManager.aspectOf();
        // Element order is a contract with `LoadUrlClosure.run`, which casts index 0 to the SDK, 1
        // to the `WebView`, 2 to the url and 3 to the `JoinPoint`. Reordering breaks those casts.
        Object[] state = {this, webView, url, joinPoint};
        // The around advice receives the closure and the url. The WebView loads only if the advice
        // runs the closure, which then calls `performLoadUrl`.
        aspectManager.aroundLoadUrl(new LoadUrlClosure(state).linkClosureAndJoinPoint(4112), url);
        return null;
    }

	/**
	 * 组件注册 {@link WebBrowserJSEvent}
	 */
	public void registerBusinessJSEvent(String tag, WebBrowserJSEvent jsEvent) {
		// Registration is delegated to `HJWBJSEventManager` under the given tag.
		HJWBJSEventManager.INSTANCE.registerBusinessJSEvent(tag, jsEvent);
	}

	/**
	 * 通知js，若js里没有注册eventName则不生效
	 *
	 * @param tag  			webbrowser对应的tag
	 * @param eventName		要通知的事件名称
	 */
	public void notifyJS(String tag, String eventName) {
		// An empty string is sent as the parameters when none are given.
		notifyJS(tag, eventName, "");
	}

	/**
	 * 通知js，若js里没有注册eventName则不生效
	 *
	 * @param tag  			webbrowser对应的tag
	 * @param eventName		要通知的事件名称
	 * @param eventParams	要通知的事件的参数
	 */
	public void notifyJS(String tag, String eventName, String eventParams) {
		// `TextUtils.isEmpty` is true for both null and "", so either one throws here.
		if(TextUtils.isEmpty(tag)) {
			throw new IllegalArgumentException("tag can not be null or empty.");
		}

        WebView webView = WebBrowserInstanceManager.getInstance().getWebView(tag);
		// Does nothing when no WebView is registered under the tag or the view cannot receive JS
		// callbacks; `instanceof` is already false for null.
		if (webView != null && webView instanceof JSCallback) {
			JSEvent.callJSFireEvent((JSCallback) webView, eventName, eventParams);
		}
	}

	/**
	 * 通知所有js，若js里没有注册eventName则不生效
	 *
	 * @param eventName		要通知的事件名称
	 */
	public void broadcastToJS(String eventName) {
		broadcastToJS(eventName, "");
	}

	/**
	 * 通知所有js，若js里没有注册eventName则不生效
	 *
	 * @param eventName		要通知的事件名称
	 * @param eventParams	要通知的事件的参数
	 */
	public void broadcastToJS(String eventName, String eventParams) {
		Logger.debug("broadcastToJS");
		// Fires the event on every registered WebView that implements `JSCallback` and skips the
		// rest.
		HashSet<WebView> webViews = WebBrowserInstanceManager.getInstance().getWebViewHashSet();
		for (WebView webView: webViews) {
			if (webView != null && webView instanceof JSCallback) {
				JSEvent.callJSFireEvent((JSCallback) webView, eventName, eventParams);
			}
		}
	}

	/**
	 * Exposes the share callback held by the base class.
	 */
	public BaseHJWebBrowserSDK.ShareCallback getShareCallback() {
		return mShareCallback;
	}

	/**
	 * Exposes the locale field held by the base class.
	 */
	public Locale getLocale() {
		return mLocale;
	}

	/**
	 * Holds the value set by the last `init`, or the base class value if `init` has not run.
	 */
	public ActionBarOptions getActionBarOptions() {
		return mActionBarOptions;
	}
}
