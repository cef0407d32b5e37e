/*
 * Hosts a web page in an activity that wraps an HJWebViewFragment and relays WebView, account,
 * share and JS events to it. A start overload stores WebBrowserOptions in
 * WebBrowserInstanceManager under a millisecond key carried in the intent, and the other overload
 * also stores a JS event and a lifecycle callback there. setTheme, onCreateAroundBody, onResume
 * and onConfigurationChanged look the options up by that key, and onDestroy normally removes them.
 * onCreate hands PermissionAspect a closure over onCreateAroundBody, which reads the intent, calls
 * the real super.onCreate and adds the fragment. Most WebView callbacks only forward to
 * mHJWebViewLayout, so they do nothing or return a default until the fragment reports it is
 * initialized and supplies the web view and layout.
 */
package com.quavivik.browser.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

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
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.JSWebViewActivityListener;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserInstanceManager;
import com.quavivik.browser.WebBrowserLifeCycleCallback;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.manager.HJActionBarHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.browser.util.ActivityLifecycleStatusManager;
import com.quavivik.browser.util.WebBrowserShareUtils;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSSDK;
import com.quavivik.js.model.BISessionManager;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.util.media.JSMediaPlayHelper;

import app.core.Logger;
import app.core.PermissionAspect;
import app.core.ShareManager;

public class HJWebViewActivity extends BaseHJWebViewActivity implements WebBrowserAccountHelper.WebAccountObserver, WebBrowserManager.WebBrowserManagerListenerExt, DownloadListener, HJWebView.JSWebSettingsCallback,
    View.OnClickListener, JSSDK.OnJSEventAddListener {
    public static final String HTTPS = "https";
    public static final String HTTP = "http";

    protected static JSWebViewActivityListener
        sJSWebViewActivityListener;
    /**
     * Key under which the action bar is stored in WebBrowserInstanceManager; taken from the
     * options' tag, or from the URL when that tag is empty.
     */
    protected String mTag;
    protected HJWebViewFragment mFragment;
    /**
     * The listener currently set on mFragment; registerWebViewActivityJSEvent wraps it so earlier
     * listeners still run.
     */
    private HJWebViewFragment.HJWebFragmentInitedListener mFragmentInitedListener;
    /**
     * Set to true only in the fragment-inited callback, after mWebView and mHJWebViewLayout have
     * been assigned.
     */
    private boolean mFragmentInited = false;
    protected WebBrowserLifeCycleCallback mLifeCycleCallback;
    HJWebViewLayout mHJWebViewLayout;
    protected String mUrl;
    protected HJWebView mWebView;
    protected HJActionBarHelper mHjActionBarHelper;
    private String mSource;

    /**
     * Zero means the intent gave no colour, in which case handleIntentData takes the options'
     * colour instead.
     */
    private int mStatusBarColor = 0;
    private boolean mIsTransparentBackground = false;
    private boolean mIsSetStatusBarDarkMode = false;
    private boolean mIsSetNavigationBarDarkMode = false;
    private int mNavigationBarColor = 0;
    private boolean mIsBackButtonBeCloseStatus = true;
    private int mBackButtonImageResourceID;
    private WebBrowserOptions mWebBrowserOptions;
    private ValueCallback mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Millisecond key from start() that links this instance to its options, JS event and lifecycle
     * callback in WebBrowserInstanceManager.
     */
    private String mTimeOfJSEventKey;

    @Override
    public void setTheme(int resid) {

        // Reads the key straight from the intent because the framework can call setTheme before
        // onCreate has parsed it. If nothing is stored under the key, the SDK defaults are stored
        // there, so later lookups in onCreateAroundBody and onResume find the same object.
        mTimeOfJSEventKey = getIntent().getStringExtra("web_view_js_event_key_of_time");
        mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
        if (null == mWebBrowserOptions) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
            WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTimeOfJSEventKey, mWebBrowserOptions);
        }
        Logger.logTagged("kkkkkkkk", "mTimeOfJSEventKey --> " + mTimeOfJSEventKey + " HJWebBrowserConstants.WEB_VIEW_JS_EVENT_KEY_OF_TIME --> web_view_js_event_key_of_time mWebBrowserOptions --> " + mWebBrowserOptions);
        if (null != mWebBrowserOptions) {
            mIsTransparentBackground = mWebBrowserOptions.isTransparentBackground();
            mIsBackButtonBeCloseStatus = mWebBrowserOptions.isBackButtonBeCloseStatus();
            mBackButtonImageResourceID = mWebBrowserOptions.getBackButtonImageResourceID();
            mIsShowLoadingPage = mWebBrowserOptions.isShowLoadingPage();
        }

        // A transparent background replaces the requested theme with the translucent no-title
        // theme, and resid is then ignored.
        if (mIsTransparentBackground) {
            super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        } else {
            super.setTheme(resid);
        }
    }

    // Body of onCreate, run by the aspect through HJWebViewActivity$OnCreateClosure
    static final void onCreateAroundBody(final HJWebViewActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Order matters: handleIntentData fills mUrl, the key, the colours and mTag that later
        // steps use, and the orientation is requested before the real super.onCreate runs. If
        // handleIntentData hands a non-web URL to another app and finishes, the remaining steps
        // still run.
        activity.setActionBarHeight();
        activity.handleIntentData(activity.getIntent());
        // Registers this activity for both kinds of share callback; onDestroy removes them.
        ShareInstance.getInstance().setShareCallback(activity, activity);
        ShareInstance.getInstance().setMiniProgramShareCallback(activity, activity);
        Logger.logTagged("kkkkkkkk", "mTimeOfJSEventKey --> " + activity.mTimeOfJSEventKey + " HJWebBrowserConstants.WEB_VIEW_JS_EVENT_KEY_OF_TIME --> web_view_js_event_key_of_time");
        if (!TextUtils.isEmpty(activity.mTimeOfJSEventKey))
        {
            activity.mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(activity.mTimeOfJSEventKey);
            if (activity.mWebBrowserOptions != null) {
                activity.setRequestedOrientation(activity.mWebBrowserOptions.getRequestedOrientation());
            }
        }
        // Reaches Activity.onCreate through an instance helper, because a static method cannot
        // call super.
        activity.superOnCreate(savedInstanceState);
        activity.setBackButtonStatus(activity.mIsBackButtonBeCloseStatus, activity.mBackButtonImageResourceID);
        ActivityLifecycleStatusManager.getInstance().add(activity, "");
        activity.setStatusBarColor(activity, activity.mStatusBarColor, activity.mIsSetStatusBarDarkMode);
        activity.setNavigationBarColor(activity, activity.mNavigationBarColor);
        activity.setNavigationBarTheme(activity, HJWebBrowserSDK.getInstance().getNavigationCallback(), activity.mIsSetNavigationBarDarkMode);
        // The helper must exist before the fragment reports init, because initActionBar uses it.
        activity.mHjActionBarHelper = new HJActionBarHelper();
        activity.mFragment = HJWebViewFragment.newInstance(activity.mUrl, activity.mTimeOfJSEventKey);
        // commitAllowingStateLoss commits even after state has been saved, where a plain commit
        // would throw.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.root_view, activity.mFragment, "hj_web_view_fragment")
            .commitAllowingStateLoss();

        // Kept in mFragmentInitedListener so registerWebViewActivityJSEvent can chain after it.
        // Everything that needs the fragment's web view or layout is set up inside this callback.
        activity.mFragment.setHJWebFragmentInitedListener(activity.mFragmentInitedListener = new HJWebViewFragment.HJWebFragmentInitedListener() {
            @Override
            public void onFragmentInited(HJWebViewFragment fragment) {
            activity.mFragmentInited = true;
            activity.mWebView = activity.mFragment.webView();
            activity.mHJWebViewLayout = activity.mFragment.getWebViewLayout();
            WebBrowserManager.getInstance().registerWebBrowserManagerListener(activity);
            WebBrowserInstanceManager.getInstance().putActionBar(activity.mTag, activity.getHJActionBar());
            WebBrowserAccountHelper.instance().registerObserver(activity);
            activity.initActionBar();
            activity.mWebView.setJSWebSettingsCallback(activity);
            // Unlike this activity's own onJSEventAdd, this listener also gives each event the web
            // view as its JS callback; events that arrive while mWebView is null are only logged.
            JSSDK.getInstance().setOnJSEventAddListener(new JSSDK.OnJSEventAddListener() {
                @Override
                public <T extends JSEvent> void onJSEventAdd(T jsEvent) {
                    if (activity.mWebView == null) {
                        Logger.logDebug("KKKKKK mwebview is null");
                    } else {
                        activity.mWebView.addJavascriptInterface(jsEvent, "HJApp");
                        jsEvent.setJSCallback(activity.mWebView);
                    }
                }
            });
            if (activity.mLifeCycleCallback != null) {
                activity.mLifeCycleCallback.onWebCreate(activity, activity.mWebView);
            }
        }});

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The join point records this activity as both this and target, with the bundle as the
            // sole argument, against the static part built in initJoinPoints.
            JoinPoint joinPoint = Factory.makeJP(joinPointOnCreate, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            // Slot order must match the casts in HJWebViewActivity$OnCreateClosure.run: activity,
            // then bundle, then join point. Whether and when the body runs is left to
            // PermissionAspect.onActivityCreate.
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new HJWebViewActivity$OnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves onCreate unchanged; the throw keyword in front
            // of the call only satisfies the compiler.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.logInfo("XBQ -> WebBrowser: requestCode: " + requestCode + ",resultCode: " + resultCode);
        // Results go only to the fragment, so they are dropped before the fragment exists.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback) {
        // The four file-chooser overloads forward to the layout. Until the fragment has
        // initialized the layout is null, so they do nothing and the WebView overload returns
        // false.
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.openFileChooserProxy(valueCallback);
        }

    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.openFileChooserProxy(valueCallback, acceptType);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.openFileChooserProxy(valueCallback, acceptType, capture);
        }
    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.openFileChooserProxy(webView, filePathCallback, fileChooserParams);
        }
        return false;
    }

    /**
     * Called from the fragment-inited callback, so mFragment and mHjActionBarHelper are already
     * set. It falls back to the SDK options when none were found under the key.
     */
    final void initActionBar() {
        if (mWebBrowserOptions == null){
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        mHjActionBarHelper.initActionBar(this, mFragment.webView(), mWebBrowserOptions);
        setActionBarEnable(mWebBrowserOptions.isShowActionBar());
    }

    private void handleIntentData(Intent intent) {
        if (null != intent) {
            // Overwrites the options read in setTheme with a fresh lookup under the same key.
            mUrl = intent.getStringExtra("web_view_url");
            mTimeOfJSEventKey = intent.getStringExtra("web_view_js_event_key_of_time");
            mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
            mLifeCycleCallback = WebBrowserInstanceManager.getInstance().getLifeCycleCallback(mTimeOfJSEventKey);

            // setting to parse option
            mStatusBarColor = intent.getIntExtra("web_view_status_bar_color", 0);

            if(mWebBrowserOptions != null) {
                mTag = mWebBrowserOptions.getTag();
                mSource = mWebBrowserOptions.getSource();
                // An intent colour wins, and zero counts as unset. For example, an extra of 0 with
                // an options colour C gives C, while any non-zero extra is kept.
                if (mStatusBarColor == 0) {
                    mStatusBarColor = mWebBrowserOptions.getStatusBarColor();
                }
                mAppSettingTitle = mWebBrowserOptions.getWebBrowserTitle();
                mIsSetStatusBarDarkMode = mWebBrowserOptions.isSetStatusBarDarkMode();
                mNavigationBarColor = mWebBrowserOptions.getNavigationBarColor();
                mIsSetNavigationBarDarkMode=mWebBrowserOptions.isIsSetNavigationBarDarkMode();
            }

        }

        // Runs even for a null intent. With no options, or an empty tag, the URL becomes mTag.
        handleSchemeUrl();
        if (TextUtils.isEmpty(mTag)) {
            mTag = mUrl;
        }
    }

    private void handleSchemeUrl() {
        // Only a non-empty URL that starts with none of the three prefixes is offered to other
        // apps. For "tel:123" an ACTION_VIEW intent is built; if some activity resolves it, that
        // activity starts and this one finishes, otherwise the URL stays for the fragment to load.
        if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith(HTTP) && !mUrl.startsWith(HTTPS) && !mUrl.startsWith("file://")) {
            //start a intent for handle scheme url
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the intent, so a scheme URL is handled again, and reapplies the options'
        // orientation before the superclass handles the change.
        handleIntentData(getIntent());
        if (mWebBrowserOptions != null) {
            setRequestedOrientation(mWebBrowserOptions.getRequestedOrientation());
        }
        super.onConfigurationChanged(newConfig);
    }

    public static void start(Context context, String url, WebBrowserOptions webBrowserOptions) {
        // The launch time in milliseconds becomes the key, and the new activity reads the options
        // stored under it in setTheme, onCreateAroundBody and onResume.
        String timeTag = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(context, HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", timeTag);
        intent.putExtra("web_view_url", url);
        // Null options become the SDK defaults. This overload stores no JS event or lifecycle
        // callback under the key.
        if (null == webBrowserOptions) {
            webBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        WebBrowserInstanceManager.getInstance().putWebBrowserOption(timeTag, webBrowserOptions);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static <T extends JSEvent> void start(Context context, String url, T jsEvent,
        WebBrowserOptions webBrowserOptions) {
        // Same launch as the other overload, but it also stores the JS event and the options'
        // lifecycle callback under the key, so handleIntentData finds the callback. Null options
        // are replaced before getWebBrowserLifeCycleCallback is called on them.
        if (null == webBrowserOptions) {
            webBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        String timeTag = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(context, HJWebViewActivity.class);
        intent.putExtra("web_view_js_event_key_of_time", timeTag);
        intent.putExtra("web_view_url", url);
        WebBrowserInstanceManager.getInstance().putJSEvent(timeTag, jsEvent);
        WebBrowserInstanceManager.getInstance().putLifeCycleCallback(timeTag, webBrowserOptions.getWebBrowserLifeCycleCallback());
        WebBrowserInstanceManager.getInstance().putWebBrowserOption(timeTag,webBrowserOptions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back, and the superclass runs only when no fragment exists.
        if (mFragment != null) {
            mFragment.back();
        } else {
            super.onBackPressed();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        Logger.logDebug("KKK onPause");
        // Passes the web view, which is null before the fragment initializes, with an "onPause"
        // tag; the lifecycle callback is told after the superclass has paused.
        WebViewUtils.resolveWebViewPlayVideoBug(mWebView, "onPause");
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebPause(this, mWebView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Get WebBrowserOptions by key
        mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
        Logger.logTagged("kkkkkkkk","mTimeOfJSEventKey --> " + mTimeOfJSEventKey + " HJWebBrowserConstants.WEB_VIEW_JS_EVENT_KEY_OF_TIME --> web_view_js_event_key_of_time mWebBrowserOptions --> " + mWebBrowserOptions);
        // Options removed from the manager fall back to the SDK defaults on every resume.
        if(null == mWebBrowserOptions) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        // Refreshes the web view and layout from the fragment, so they are set even if the inited
        // callback has not run. The lifecycle callback then sees the current view, and the title
        // is applied after it.
        if (mFragment != null) {
            mWebView = mFragment.webView();
            mHJWebViewLayout = mFragment.getWebViewLayout();
        }
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebResume(this, mWebView);
        }
        setUserDefinedTitle();
        WebViewUtils.resolveWebViewPlayVideoBug(mWebView, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug("KKK onStop");
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebStop(this, mWebView);
        }
    }

    @Override
    public void onActionBarTitleChanged(final String actionBarTitle) {
        // Posting to the main looper applies the title on the UI thread, whichever thread calls
        // this. A JS title is shown only when the app set none: an empty app title with JS "Help"
        // shows "Help", while an app title "Store" keeps "Store" and still stores "Help".
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mJSSettingTitle = actionBarTitle;
                if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
                    setTitle(mJSSettingTitle);
                    Logger.logInfo("set action bar title, js setting title:" + mJSSettingTitle);
                }


            }
        });
    }

    @Override
    public void onActionBarActionChanged(final NavigatorActionData navigatorActionData) {
        // Needs the fragment's web view; exceptions from the helper are printed and ignored. The
        // page's current URL is preferred over the launch URL.
        if (mFragment != null && mFragment.webView() != null) {
            try {
                mHjActionBarHelper.setJSControlActionItem(this, mWebView, navigatorActionData, mWebBrowserOptions, mWebView != null ? mWebView.getUrl() : mUrl, findViewById(R.id.rl_root));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActionBarDoubleClicked() {
        super.onActionBarDoubleClicked();
        if (mWebView != null) {
            // A double tap on the action bar scrolls the page to the top.
            mWebView.scrollTo(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The lifecycle callback sees the web view once more before any listener or callback is
        // detached.
        super.onDestroy();
        Logger.logInfo("onDestroy time:" + System.currentTimeMillis());
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebDestroy(this, mWebView);
        }
        ActivityLifecycleStatusManager.getInstance().remove(this);

        // ALWAYS_FINISH_ACTIVITIES is a Settings.Global value read from API 17 on, and on older
        // versions it counts as 0. When it is 1, the options, JS event, callback and action bar
        // stay in WebBrowserInstanceManager, so an instance recreated from the same intent still
        // finds them under its key. Otherwise all four are removed.
        int always_finish_activities = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            always_finish_activities = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }

        if (always_finish_activities != 1) {
            WebBrowserInstanceManager.getInstance().removeJSEvent(mTimeOfJSEventKey);
            WebBrowserInstanceManager.getInstance().removeLifeCycleCallback(mTimeOfJSEventKey);
            WebBrowserInstanceManager.getInstance().removeActionBar(mTag);
            WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTimeOfJSEventKey);
        }

        WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
        // Clears the JSSDK add listener that was set in the fragment-inited callback.
        JSSDK.getInstance().setOnJSEventAddListener(null);
        JSMediaPlayHelper.instance(this).stopPlay();
        ShareManager.getInstance(this).clearListeners();

        ShareInstance.getInstance().removeShareCallback(this);
        ShareInstance.getInstance().removeMiniProgramShareCallback(this);
        // Ends this activity's BI session and then clears its data, as the last teardown steps.
        BISessionManager.getInstance().end(this);
        BISessionManager.getInstance().clearData();
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String thirdId) {
        // Shares through the current web view with mSource. This variant passes no options, while
        // the mini-program variant passes mWebBrowserOptions.
        WebBrowserShareUtils.share(activity, mWebView, shareInfo, mSource, thirdId, null);
    }

    @Override
    public void onShare(Activity activity, ShareMiniProgramInfo shareMiniProgramInfo, String platform) {
        WebBrowserShareUtils.share(activity, mWebView, shareMiniProgramInfo, mSource, platform, mWebBrowserOptions);
    }


    public HJWebViewFragment getFragment() {
        return mFragment;
    }

    public HJWebViewLayout getHJWebViewLayout() {
        return mHJWebViewLayout;
    }


    @Override
    public void onLogin() {
        // Login and logout reach the page only once the layout exists.
        if (mHJWebViewLayout != null) {
            Logger.logDebug("onLogin");
            mHJWebViewLayout.onLogin();
        }
    }

    @Override
    public void onLogout() {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onLogout();
        }
    }

    @Override
    public void onNeedCloseWindow() {
        Logger.logDebug("onNeedCloseWindow");
        finish();
    }

    @Override
    public void onSetActionBarVisible(boolean isVisible) {
        setActionBarEnable(isVisible);
    }

    @Override
    public void onSetBackgroundTransparent(boolean isTransparent) {
        if (mFragment != null) {
            mFragment.setBackgroundTransparent(isTransparent);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Downloads are handed to another app by URL, and the user agent, disposition, MIME type
        // and length go unused. A failure, such as no app handling the URL, is printed and
        // ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }





    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // A new page clears the JS-set title and resets the page's own title to the default
        // string. The action items are reset with null navigator data before the layout sees the
        // event.
        mJSSettingTitle = "";
        mWebSelfTitle = getString(R.string.web_browser_default_title_name);
        try {
            mHjActionBarHelper.setJSControlActionItem(this, mWebView, null, mWebBrowserOptions, mWebView != null ? mWebView.getUrl() : mUrl, findViewById(R.id.rl_root));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onPageStartedProxy(webView, url, favicon);
        }
    }

    /**
     * This and the following WebView callbacks forward to the layout; while the layout is null
     * they do nothing, or return false or null.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onPageFinishedProxy(webView, url);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onReceivedTitleProxy(view, title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.shouldOverrideUrlLoadingProxy(webView, url);
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.shouldInterceptRequestProxy(webView, url);
        }
        return null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView webView,
        WebResourceRequest webResourceRequest) {
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.shouldInterceptRequestProxy(webView, webResourceRequest);
        }
        return null;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onProgressChangedProxy(webView, newProgress);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onReceivedErrorProxy(webView,errorCode,description,failingUrl);
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
        WebResourceError webResourceError) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onReceivedErrorProxy(webView,webResourceRequest,webResourceError);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (mHJWebViewLayout != null) {
            return mHJWebViewLayout.onConsoleMessageProxy(consoleMessage);
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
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
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onShowCustomViewProxy(view,customViewCallback);
        }

    }

    @Override
    public void onHideCustomView() {
        if (mHJWebViewLayout != null) {
            mHJWebViewLayout.onHideCustomViewProxy();
        }

    }


    /**
     * Static description of onCreate's execution, built once in the static initializer so it
     * exists before any onCreate call.
     */
    private static JoinPoint.StaticPart joinPointOnCreate;

    private static  void initJoinPoints(){
        Factory factory = new Factory("HJWebViewActivity.java",HJWebViewActivity.class);
        // The signature arguments describe onCreate(Bundle savedInstanceState) on this class with
        // a void return.
        joinPointOnCreate = factory.makeSJP("method-execution",
            factory.makeMethodSig("4", "onCreate", "com.quavivik.browser.view.HJWebViewActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 125);
    }

    static {
        initJoinPoints();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mLifeCycleCallback) {
            // The callback receives outState after the superclass has written to it.
            mLifeCycleCallback.onSaveInstanceState(this, mWebView, outState);
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    @SuppressLint("AddJavascriptInterface")
    public <T extends JSEvent> void onJSEventAdd(T jsEvent) {
        // Adds the event as the "HJApp" interface but, unlike the listener set in
        // onCreateAroundBody, does not set its JS callback.
        if (mWebView != null) {
            mWebView.addJavascriptInterface(jsEvent, "HJApp");
        }
    }

    private void setActionBarHeight() {
        ActionBarOptions actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();
        if (actionBarOptions != null) {
            int actionBarHeight = actionBarOptions.getHeight();
            // Only a positive configured height is applied, in dp; zero or a negative value leaves
            // the height unchanged.
            if (actionBarHeight > 0) {
                setActionBarHeightByDP(actionBarHeight);
            }
        }
    }

    public <T extends JSEvent> void registerWebViewActivityJSEvent(final T jsEvent) {
        // After init the event is registered at once. Before init, the current listener is wrapped
        // so it runs first and the event registers afterwards: two early calls give a chain where
        // the original setup runs, then the first event, then the second. mFragment must already
        // exist, so this needs onCreateAroundBody to have run.
        if (mFragmentInited) {
            JSSDK.getInstance().registerWebViewActivityJSEvent(jsEvent);
            return;
        }
        final HJWebViewFragment.HJWebFragmentInitedListener previous = mFragmentInitedListener;
        mFragmentInitedListener = new HJWebViewFragment.HJWebFragmentInitedListener() {
            @Override
            public void onFragmentInited(HJWebViewFragment fragment) {
                if (previous != null) {
                    previous.onFragmentInited(fragment);
                }
                JSSDK.getInstance().registerWebViewActivityJSEvent(jsEvent);
            }
        };
        mFragment.setHJWebFragmentInitedListener(mFragmentInitedListener);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write throw rethrow(t). The cast to T
        // is erased, so the original throwable itself is thrown and nothing is ever returned.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
