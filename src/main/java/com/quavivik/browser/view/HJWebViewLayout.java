package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.R;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserInstanceManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.HJAccountHelper;
import com.quavivik.browser.option.WebOptions;
import com.quavivik.browser.sonic.HJSonicRuntimeImpl;
import com.quavivik.browser.sonic.SonicSessionClientImpl;
import com.quavivik.account.utils.AssetUtils;
import com.quavivik.browser.util.ClickViewTimesUtil;
import com.quavivik.browser.util.Html5MimeUtil;
import com.quavivik.browser.util.WebBIEventUtils;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.loading.FailPage;
import com.quavivik.browser.view.loading.LoadingPage;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSSDK;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.HJWebViewLog;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import app.core.AppConfig6;
import app.core.Logger;
import app.core.NetworkUtils3;
import app.core.ToastUtil;

/**
 * Acts as an account observer so login and logout re-sync the page, as a download listener so
 * downloads open in another app, and as a JSSDK listener so JS events added later join the bridge.
 */
public class HJWebViewLayout extends FrameLayout implements WebBrowserAccountHelper.WebAccountObserver, DownloadListener, JSSDK.OnJSEventAddListener {

    public static final String UTF_8 = "UTF-8";

    /**
     * Name of the request header that carries the app user agent on intercepted requests on
     * Lollipop and later.
     */
    public static final String HJ_USER_AGENT = "HJUserAgent";
    /**
     * Pseudo-origin that offline pages are loaded from. Requests whose URL contains it are
     * answered by handleLocalUrlRequest instead of the network, and loadUrl skips account sync for
     * it.
     */
    protected String mLocalUrlPrefix = "http://offline.app.example/";
    private String CORE_TYPE = "SYS";
    private HJWebView mWebView;
    private BaseWebBrowserJSEvent mJSEvent;
    private RelativeLayout mLayout;
    private ProgressBar mProgressBar;
    private LoadingPage mLoadingPage;
    private FailPage mFailPage;
    private Context mContext;
    private HJAccountHelper mAccountHelper;
    private String mUrl;
    private String mTag;
    /**
     * Saved before a custom view is shown and restored when that view is hidden.
     */
    private int mOriginalOrientation;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    /**
     * Recreated with a single load entry each time handleUrl runs.
     */
    private ArrayList<HJWebViewLog> mHJWebViewLogs;
    /**
     * URL of the last finished or failed load; the retry button does nothing until it is set.
     */
    private String mFailingUrl;
    /**
     * Error flag for the current page. It is cleared on page start and after account sync, set by
     * main-frame errors, and read when the page finishes.
     */
    private boolean mIsWebViewError;
    private long mInitTime;
    private long mPageStartTime;
    /**
     * Thresholds that biEventForWeb compares its TIME argument against, one per network type code.
     */
    private long MAX_TIME_UNDER_4G = 2500;
    private long MAX_TIME_UNDER_3G = 3500;
    private long MAX_TIME_UNDER_WIFI = 2200;
    WebViewClientCallback mWebViewClientCallback;
    private int mOriginalSystemUiVisibility;
    /**
     * Mirrors the options; when false no LoadingPage is created, and every use of mLoadingPage is
     * guarded by this flag.
     */
    private boolean mIsShowLoadingPage = true;
    /**
     * Directory part of an offline URL, with a leading slash; for asset URLs it becomes relative
     * to the assets root once that slash is removed.
     */
    private String mLocalPath;
    private WebViewOnOnTouchListener mWebViewOnOnTouchListener;
    private WebBrowserOptions mWebBrowserOptions;

    /**
     * URL as passed to start, before offline rewriting; its scheme decides whether offline files
     * come from assets or from the filesystem.
     */
    private String mOriginalUrl;
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    public static final String FILE_PROTOCOL_PREFIX = "file://";
    public static final String ANDROID_ASSET = "android_asset";


    /**
     * Set when a login token refresh completes, so the next finished load clears the history and
     * the expired page cannot be reached with back.
     */
    private boolean mIsNeedClearHistory;

    private HJWebViewDebugPanel mDebugPanel;

    /**
     * Read from options; enables the tap gesture that reveals the debug panel.
     */
    private boolean mIsDebugPanelVisible = false;

    private boolean mIsTransparentBackground = false;

    private WebOptions mWebOptions;

    /*sonic*/
    private SonicSession sonicSession;
    /**
     * Null when Sonic is off or session creation failed, which makes onLoadUrl fall back to a
     * plain loadUrl.
     */
    private SonicSessionClientImpl sonicSessionClient;
    private boolean mIsEnableSonic = false;

    public static final String BLANK_PAGE_TITLE = "about:blank";
    /**
     * Titles that onReceivedTitleProxy withholds from the host callback.
     */
    public static final String CAN_NOT_FIND_PAGE_TITLE = "找不到网页";

    public HJWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Tagged constructors look up the options registered for the tag first.
     */
    public HJWebViewLayout(Context context, AttributeSet attrs, String tag) {
        super(context, attrs);
        init(context, tag);
    }

    public HJWebViewLayout(Context context, String tag) {
        super(context);
        init(context, tag);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, String tag)

    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, tag);
    }

    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, String tag) {
        super(context, attrs, defStyleAttr);
        init(context, tag);
    }

    /**
     * Options registered under the tag take precedence, with the SDK-wide options as the fallback.
     * Inflation must come before initViews, which looks up the inflated children.
     */
    private void init(Context context, String tag) {
        this.mContext = context;
        mInitTime = System.currentTimeMillis();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.web_browser_web_view_layout, this);
        mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }

        mIsEnableSonic = HJWebBrowserSDK.getInstance().getIsEnableSonic();

        initViews();
        initWebView();
        setLoadingViewVisibleCallback();
        setOnLoadingViewClickListener();
    }

    /**
     * Used by the XML constructor, which has no tag; mWebBrowserOptions is still null here, so the
     * SDK-wide options are always used.
     */
    private void init(Context context) {
        this.mContext = context;
        mInitTime = System.currentTimeMillis();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.web_browser_web_view_layout, this);

        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        initViews();
        initWebView();
        setLoadingViewVisibleCallback();
        setOnLoadingViewClickListener();
    }

    /**
     * Creates the Sonic engine only the first time, then creates a session for url that does not
     * start on creation. onLoadUrl later binds the WebView to its client and calls clientReady. A
     * failure is printed and leaves sonicSessionClient null.
     */
    public void createSonicSession(String url) {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new HJSonicRuntimeImpl(mContext.getApplicationContext(), mWebView), new SonicConfig.Builder().build());
        }

        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);
        // create sonic session without starting it
        sonicSessionClient = null;
        try {
            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.setAutoStartWhenCreate(false).build());
            if (null != sonicSession) {
                sonicSessionClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicSessionClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry reloads mUrl rather than the failing URL, and only once a failure or finish has
     * recorded mFailingUrl; close finishes the hosting activity when the context is one.
     */
    private void setOnLoadingViewClickListener() {
        mFailPage.setOnLoadingViewClickListener(new FailPage.OnFailViewClickListener() {
            @Override
            public void onRetryClicked() {
                if (!TextUtils.isEmpty(mFailingUrl)) {
                    mIsWebViewError = false;
                    loadUrl(mUrl);
                }
            }

            @Override
            public void onCloseClicked() {
                if (null != mContext && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });

    }

    /**
     * HJWebView reports loading visibility through this callback. Hiding it runs the page-finished
     * path with no error, though onLoadPageFinished still marks an error when the network is down.
     */
    private void setLoadingViewVisibleCallback() {
        mWebView.setLoadingVisibleCallback(new HJWebView.LoadingVisibleCallback() {
            @Override
            public void setLoadingVisible(boolean visible) {
                if (visible) {
                    onShowLoadingView(getCurrentUrl());
                } else {
                    onLoadPageFinished(false, mFailingUrl);
                }
            }
        });
    }

    /**
     * Does nothing when the loading page is disabled (mLoadingPage was never created) or when
     * isUrlCanBeUsed rejects the URL.
     */
    public void onShowLoadingView(String url) {
        if (mIsShowLoadingPage) {
            if (!isUrlCanBeUsed(mContext, url)) {
                return;
            }


            mLoadingPage.setIsVisible(true);
        }
    }


    public String getCurrentUrl() {
        return mUrl;
    }

    /***
     * 根据options的配置，初始化View
     */
    private void initViews() {
        // Options are read before the overlays are built, because mIsShowLoadingPage decides
        // whether a LoadingPage exists at all.
        mLayout = (RelativeLayout) findViewById(R.id.root_view);
        mWebView = (HJWebView) findViewById(R.id.web_view);
        mAccountHelper = new HJAccountHelper();
        if (mWebBrowserOptions != null) {
            mIsDebugPanelVisible = mWebBrowserOptions.isDebugPanelVisible();
            mIsTransparentBackground = mWebBrowserOptions.isTransparentBackground();
            mIsShowLoadingPage = mWebBrowserOptions.isShowLoadingPage();
            mWebView.setSupportLongPress(mWebBrowserOptions.isSupportLongPress());
            mWebView.setIsEnableWebViewDebugable(mWebBrowserOptions.isEnableWebViewDebugable());
            mTag = mWebBrowserOptions.getTag();
        }
        if (mIsTransparentBackground) {
            Logger.d("oncreate -> mIsTransparentBackground");
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The fail page is added before the loading page, so the loading page sits above it while
        // both are visible; the progress bar is brought in front of both afterwards.
        mFailPage = new FailPage(mContext, mWebBrowserOptions);
        mLayout.addView(mFailPage);
        if (mIsShowLoadingPage) {
            mLoadingPage = new LoadingPage(mContext, mWebBrowserOptions);
            mLayout.addView(mLoadingPage);
            mLoadingPage.setIsVisible(true);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        // Transparent pages get no progress bar.
        mProgressBar.setVisibility(mIsTransparentBackground ? GONE : VISIBLE);
        mProgressBar.bringToFront();
        Logger.i("kkkkkkkk", "system core");
    }


    /**
     * Applies the color to both the WebView and the root layout so they match; false restores
     * white on both.
     */
    public void setBackgroundTransparent(boolean isTransparentBackground) {
        this.mIsTransparentBackground = isTransparentBackground;
        if (this.mIsTransparentBackground) {
            Logger.d("set onSetBackgroundTransparent true");
        } else {
            Logger.d("set onSetBackgroundTransparent false");
        }
        mWebView.setBackgroundColor(isTransparentBackground ? Color.TRANSPARENT : Color.WHITE);
        mLayout.setBackgroundColor(isTransparentBackground ? Color.TRANSPARENT : Color.WHITE);
    }

    /**
     * 根据Option的配置，初始化webview
     */
    private void initWebView() {
        // Enables JavaScript, DOM storage and database storage, and exposes mJSEvent to page
        // scripts as HJApp; setJSEvent binds that name again later.
        if (mWebView == null) {
            return;
        }
        try {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.addJavascriptInterface(mJSEvent, "HJApp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.setDownloadListener(this);
        // Each listener from HJWebView's list sees every event and its result is ignored; only
        // mWebViewOnOnTouchListener decides whether the event is consumed. With the debug panel
        // option on, the panel is shown once ClickViewTimesUtil reports the count of 3 reached.
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsDebugPanelVisible) {
                    mDebugPanel = (HJWebViewDebugPanel) findViewById(R.id.web_view_debug_panel);
                    ClickViewTimesUtil.clickView(event, 3, new ClickViewTimesUtil.OnClickTimesListener() {
                        @Override
                        public void onClickTimesComplete() {
                            if (null != mDebugPanel) {
                                mDebugPanel.setVisibility(VISIBLE);
                            }
                        }
                    });
                }

                int size = mWebView.getWebViewOnTouchListenerList().size();
                for (int i = 0; i < size; i++) {
                    View.OnTouchListener listener = mWebView.getWebViewOnTouchListenerList().get(i);
                    listener.onTouch(v, event);
                }

                if (mWebViewOnOnTouchListener != null) {
                    return mWebViewOnOnTouchListener.onTouch(v, event);
                }
                return false;
            }
        });
    }

    /**
     * 满足任一条件即可：
     * URL不为空，且包含ANDROID_ASSET,HTTP或者HTTPS协议
     * mURl和mLocalPath不为空：离线文件
     */
    private boolean isUrlCanBeUsed(Context mContext, String url) {
        /**
         * URL不为空，且包含ANDROID_ASSET,HTTP或者HTTPS协议
         */
        boolean isUriLegal = !TextUtils.isEmpty(url) && url.contains(ANDROID_ASSET);
        isUriLegal = isUriLegal || !TextUtils.isEmpty(url) && NetworkUtils3.isNetworkAvailable(mContext) && url.contains(HTTP + "://") && url.length() > (HTTP + "://").length();
        isUriLegal = isUriLegal || !TextUtils.isEmpty(url) && NetworkUtils3.isNetworkAvailable(mContext) && url.contains(HTTPS + "://") && url.length() > (HTTPS + "://").length();
        //mURl和mLocalPath不为空：离线文件
        isUriLegal = isUriLegal || !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mLocalPath);
        // The offline case looks only at the fields, so any url passes once handleUrl has set both
        // mUrl and mLocalPath.
        return isUriLegal;
    }

    /**
     * Nothing happens for an empty URL or when there is no network. mWebOptions is assigned in
     * start, so this must not run before start. Non-local URLs load only after HJAccountHelper
     * finishes syncing the account; local ones load at once.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && NetworkUtils3.isNetworkAvailable(mContext)) {
            if (mWebOptions.isSkipAccountLogin()) {
                WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
            } else {
                if (null != mWebView) {
                    if (!url.contains(mLocalUrlPrefix)) {
                        syncAccountInfo(mContext, url);
                    } else {
                        WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
                    }
                }
            }
        }
    }

    /**
     * 传入JSEvent，当Activity中有自定义JSEvent需要传入
     */
    @JavascriptInterface
    @SuppressLint("AddJavascriptInterface")
    public void setJSEvent(BaseWebBrowserJSEvent mJSEvent) {
        // Binds the JS object to this WebView and context, and subscribes to JSSDK so that any
        // JSEvent added later is also exposed as HJApp through onJSEventAdd.
        mWebView.addJavascriptInterface(mJSEvent, "HJApp");
        if (mWebOptions != null) {
            JSSDK.getInstance().setDebug(mWebOptions.isDebugPanelVisible());
        }

        this.mJSEvent = mJSEvent;
        if (this.mJSEvent != null) {
            this.mJSEvent.setJSCallback(mWebView);
            this.mJSEvent.registerContext(mContext);
        }

        JSSDK.getInstance().setOnJSEventAddListener(this);
    }

    /**
     * WebBrowserActivity启动时，默认启动的方法
     */
    public void start(String url, BaseWebBrowserJSEvent jSEvent) {
        // mWebOptions must be set before init, since loadUrl and back read it.
        mWebOptions = mWebBrowserOptions.getWebOptions();
        init(url, jSEvent);
    }


    /**
     * Order matters here. handleUrl rewrites mUrl and fills a missing mTag before the tag becomes
     * the registry key, and the Sonic session is created for the rewritten mUrl before onLoadUrl
     * looks for its client. A null jSEvent falls back to the SDK-wide one, and clear later removes
     * the same entries by mTag.
     */
    private void init(String url, BaseWebBrowserJSEvent jSEvent) {
        if (jSEvent == null) {
            jSEvent = HJWebBrowserSDK.getInstance().getWebBrowserOptions().getJSEvent();
        }
        setJSEvent(jSEvent);
        handleUrl(url);
        Logger.d("KKKKK mtag: " + mTag);

        mWebBrowserOptions.setTag(mTag);
        WebBrowserInstanceManager.getInstance().putWebView(mTag, mWebView);
        WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTag, mWebBrowserOptions);
        WebBrowserInstanceManager.getInstance().addWebViewToSet(mWebView);
        WebBrowserInstanceManager.getInstance().pushWebBrowserOptions(mWebBrowserOptions);
        if (mIsEnableSonic) {
            createSonicSession(mUrl);
        }
        onLoadUrl(mUrl);
    }

    /**
     * An unusable URL or a missing network shows the fail page at once, but loading is still
     * attempted, and loadUrl itself returns when there is no network. With a Sonic client, the
     * WebView is bound to it and clientReady is called instead of loadUrl.
     */
    private void onLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!isUrlCanBeUsed(mContext, url) || !NetworkUtils3.isNetworkAvailable(mContext)) {
            onLoadPageFinished(true, url);
        } else {
            if (mFailPage != null) {
                mFailPage.setIsVisible(false);
            }
        }

        if (mIsEnableSonic && sonicSessionClient != null) {
            sonicSessionClient.bindWebView(getContext(), mWebBrowserOptions.isSkipAccountLogin(), mWebView);
            sonicSessionClient.clientReady();
        } else {
            loadUrl(url);
        }
        Logger.i("kkkkkkkk", "webview initTime " + String.valueOf(System.currentTimeMillis() - mInitTime));
    }


    /**
     * 处理内部逻辑类的url拼接
     */
    private void handleUrl(String url) {
        mOriginalUrl = url;
        mUrl = url;
        boolean isOfflineResource = false;
        if (!TextUtils.isEmpty(url) && (url.startsWith("data://") || url.startsWith("asset://"))) {
            isOfflineResource = true;
        }
        addWebviewLog(isOfflineResource);
        if (isOfflineResource) {
            String[] splits = url.split("/");
            String mFileName = splits[splits.length - 1];
            if (url.startsWith("data://")) {
                mLocalPath = url.substring(FILE_PROTOCOL_PREFIX.length() - 1, url.length() - mFileName.length());
            } else if (url.startsWith("asset://")) {
                mLocalPath = url.substring("asset://".length() - 1, url.length() - mFileName.length());
            }
            mUrl = mLocalUrlPrefix + mFileName;
            Logger.v("mLocalPath:" + mLocalPath + ",mUrl:" + mUrl);
        }
        // Without a tag from options, the resolved URL becomes the registry key.
        if (TextUtils.isEmpty(mTag)) {
            mTag = mUrl;
        }
    }


    /**
     * 记录载入日志
     *
     * @param isOfflineResource 是否是本地离线文件
     */
    private void addWebviewLog(boolean isOfflineResource) {
        // Records mUrl as it stands when handleUrl calls this, which is before the offline
        // rewrite, so the log shows the URL as passed in.
        HJWebViewLog hjWebViewLog = new HJWebViewLog(isOfflineResource ? "load offline path:" + mUrl : "load online url:" + mUrl, HJLogType.DEBUG, 1);
        mHJWebViewLogs = new ArrayList<HJWebViewLog>();
        mHJWebViewLogs.add(hjWebViewLog);
    }

    /**
     * WebBrowserActivity在Back时调用
     */
    public void back(SimpleWebGoBackCallback simpleWebGoBackCallback) {
        // A page that asks for back events gets onBackPressed called in its JavaScript, and
        // nothing else happens. Otherwise a back-pressed callback from the page options, or else
        // the SDK one, may consume the press.
        if (mWebOptions != null && mWebOptions.isPassBack()) {
            JSEvent.callOriginalJSMethod(mWebView, "onBackPressed", "");
            return;
        }
        HJWebBrowserSDK.BackPressedCallback backPressedCallback = null;
        if (mWebOptions != null && mWebOptions.getBackPressedCallback() != null) {
            backPressedCallback = mWebOptions.getBackPressedCallback();
        } else {
            backPressedCallback = HJWebBrowserSDK.getInstance().getBackPressedCallback();
        }
        boolean intercept = (backPressedCallback != null) && backPressedCallback.onBackPressed(mWebView);
        if (intercept) {
            return;
        }
        // Trailing history entries equal to the current URL are counted from the end of the list,
        // so duplicates of one page are skipped in a single step. For history A, B, B, B at B the
        // count is 3, so goBackOrForward(-3) lands on A and onBack receives -3. If every entry
        // matches, the page finishes instead; if the last entry differs, one plain goBack is used.
        String url = mWebView.getUrl();
        if (mWebView != null && mWebView.canGoBack()) {
            WebBackForwardList backForwardList = mWebView.copyBackForwardList();
            if (null != backForwardList) {
                int index = backForwardList.getCurrentIndex();
                if (index > 0) {
                    int moveUpStageCount = 0;
                    for (int i = backForwardList.getSize() - 1; i >= 0; i--) {
                        WebHistoryItem item = backForwardList.getItemAtIndex(i);
                        String previousUrl = item == null ? null : item.getUrl();
                        if (TextUtils.equals(previousUrl, url)) {
                            moveUpStageCount++;
                        } else {
                            break;
                        }
                    }
                    if (moveUpStageCount > 0) {
                        if (moveUpStageCount == backForwardList.getSize()) {
                            finish(simpleWebGoBackCallback);
                            return;
                        }
                        mWebView.goBackOrForward(-moveUpStageCount);
                        if (simpleWebGoBackCallback != null) {
                            simpleWebGoBackCallback.onBack(-moveUpStageCount);
                        }
                    } else {
                        mWebView.goBack();
                    }
                }
            }
        } else {
            // No history to go back to, so the page finishes.
            finish(simpleWebGoBackCallback);
        }

    }

    /**
     * A callback, when given, replaces finishing the activity.
     */
    private void finish(SimpleWebGoBackCallback simpleWebGoBackCallback) {
        if (simpleWebGoBackCallback != null) {
            simpleWebGoBackCallback.onFinish();
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    public void setLoadingProgressbar(int mProgress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(mProgress);
        }
    }

    public void setLoadingProgressbarVisible(boolean mIsVisible) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(mIsVisible ? VISIBLE : GONE);
        }
    }

    /**
     * The parameters shadow the fields they are copied into, and a missing network counts as an
     * error whatever is passed. An error on a transparent page shows a toast and finishes the
     * hosting activity. The loading page is hidden, and the fail page is shown exactly when there
     * is an error.
     */
    private void onLoadPageFinished(boolean mIsWebViewError, String mFailingUrl) {
        mIsWebViewError = !NetworkUtils3.isNetworkAvailable(mContext) || mIsWebViewError;
        this.mIsWebViewError = mIsWebViewError;
        this.mFailingUrl = mFailingUrl;
        if (mIsWebViewError && mIsTransparentBackground) {
            ToastUtil.showToast(mContext, R.string.web_browser_loading_fail_transparent);
            if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
        if (mIsShowLoadingPage) {
            mLoadingPage.setIsVisible(false);
        }
        if (mIsWebViewError) {
            Logger.d("iswebviewError");
        }
        mFailPage.setIsVisible(mIsWebViewError);
        // Cleared after one use, so only the load that follows a token refresh drops the history.
        if (mIsNeedClearHistory) {
            mWebView.clearHistory();
            mIsNeedClearHistory = false;
        }
    }

    public void setWebViewOnOnTouchListener(WebViewOnOnTouchListener mWebViewOnOnTouchListener) {
        this.mWebViewOnOnTouchListener = mWebViewOnOnTouchListener;
    }

    /// web view lifecycle start
    public void onPageStartedProxy(WebView view, String url, Bitmap favicon) {
        // Resets the error flag so that only errors reported during this load decide the outcome
        // in onPageFinishedProxy, and stamps the start time that load time is measured from.
        mIsWebViewError = false;
        mPageStartTime = System.currentTimeMillis();
        Logger.v("Onpage start web view life cycle:" + url);
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("webview_core", "Sys");
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("url", url);
        setDebugInfo(new HJWebViewLog("load url:" + url, HJLogType.DEBUG, 0));
    }

    public void onPageFinishedProxy(WebView view, String url) {
        // Load time is the gap since the last onPageStartedProxy call. It goes to the debug
        // listener, the BI data and WebBIEventUtils before the overlays are updated.
        long timeUse = System.currentTimeMillis() - mPageStartTime;
        setDebugInfo(new HJWebViewLog("load time:" + timeUse, HJLogType.DEBUG, 0));
        Logger.i("kkkkkkkk", "webview loadTime : " + timeUse);
        Logger.i("kkkkkkkk", "webview url : " + url);
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("load_time", Long.toString(timeUse));
        WebBIEventUtils.BIEventForWebPage(mContext, timeUse);
        onLoadPageFinished(mIsWebViewError, url);
        // Sonic is told the page finished only when a session exists.
        if (mIsEnableSonic && sonicSession != null) {
            sonicSession.getSessionClient().pageFinish(url);
        }
    }

    public void onProgressChangedProxy(WebView view, int newProgress) {
        // The bar hides at 100, and always when the progress bar option is off.
        if (mWebBrowserOptions.isShowLoadingProgressBar()) {
            setLoadingProgressbarVisible(newProgress < 100);
        } else if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // 进度在40到90之间时统一显示为90
        if (newProgress < 40 || newProgress > 90) {
        } else {
            // For example, 55 becomes 90, while 30 and 95 pass unchanged.
            newProgress = 90;
        }
        setLoadingProgressbar(newProgress);
    }

    /**
     * Shows a WebView custom view, such as fullscreen video, over the activity's decor view. A
     * second request while one is showing hides the existing view and returns. System UI flags and
     * the requested orientation are saved first so onHideCustomViewProxy can restore them. The
     * flags chosen depend on API level, with immersive mode from KitKat on, and the screen is
     * forced to landscape.
     */
    public void onShowCustomViewProxy(View view, WebChromeClient.CustomViewCallback callback) {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;

            // if a view already exists then hide it instead of showing the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                onHideCustomViewProxy();
                return;
            }

            mCustomView = view;
            mOriginalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            mOriginalOrientation = activity.getRequestedOrientation();
            mCustomViewCallback = callback;

            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            if (decor != null && mCustomView != null) {
                decor.addView(mCustomView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    );
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    );
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    );
                }
            }

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Reverses onShowCustomViewProxy: removes the view, restores the saved UI flags and
     * orientation, and notifies the WebView callback, then drops it so it is notified only once.
     */
    public void onHideCustomViewProxy() {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;

            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            if (decor != null && mCustomView != null) {
                decor.removeView(mCustomView);
            }
            mCustomView = null;

            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                activity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            }

            activity.setRequestedOrientation(mOriginalOrientation);

            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        }

    }

    /**
     * File chooser requests are passed to the host callback; without one, nothing happens.
     */
    public void openFileChooserProxy(ValueCallback uploadMsg) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg);
        }
    }

    /**
     * webview选择文件上传
     */
    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType) {

        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType);
        }
    }

    /**
     * webview选择文件上传
     */
    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType, String capture) {

        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    /**
     * Returns false when no host callback is set, so the chooser request is reported as not
     * handled.
     */
    public boolean openFileChooserProxy(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (mWebViewClientCallback != null) {
            return mWebViewClientCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return false;
    }

    /**
     * Only real titles reach the host callback; about:blank and the not-found title are dropped.
     */
    public void onReceivedTitleProxy(WebView view, String title) {
        Logger.i("kkkkkkkk", "onReceivedTitleProxy title --> " + title);
        boolean blankPageOrPageNotFoundPage = TextUtils.equals(title, BLANK_PAGE_TITLE) || TextUtils.equals(title, CAN_NOT_FIND_PAGE_TITLE);

        if (mContext != null && !blankPageOrPageNotFoundPage) {
            if (mWebViewClientCallback != null) {
                mWebViewClientCallback.onReceivedTitle(view, title);
            }
        }
    }

    /**
     * Refreshes club auth when needed, then asks the page-level WebViewCallback, or else the SDK
     * one; a true answer ends handling.
     */
    public boolean shouldOverrideUrlLoadingProxy(WebView view, String url) {
        Logger.d("shouldOverrideUrlLoading");
        Logger.d("url: " + url);
        HJAccountHelper.refreshClubAuthForNeed(mContext, "check_in_load_url");
        boolean handle = false;

        HJWebBrowserSDK.WebViewCallback webViewCallback = null;
        if (mWebOptions != null && mWebOptions.getWebViewCallback() != null) {
            webViewCallback = mWebOptions.getWebViewCallback();
        } else {
            webViewCallback = HJWebBrowserSDK.getInstance().getWebViewCallback();
        }
        if (webViewCallback != null) {
            handle = webViewCallback.shouldOverrideUrlLoading(view, url);
        }

        if (!handle) {
            // http, https (also matched by the http prefix) and file URLs stay in the WebView by
            // returning false. The exception is the expired-login page, which is intercepted so
            // the token is refreshed and mUrl reloaded with headers. Other schemes go to an
            // external app when one resolves, and are consumed either way.
            if (url.startsWith(HTTP) || url.startsWith(HTTPS) || url.startsWith("file:")) {
                // 登录过期页面，刷新token后重新加载
                if (url.contains("pass.app.example/m/expired.aspx")) {
                    mAccountHelper.interceptUrl(mContext, view, url, mUrl, new BaseHJAccountHelper.OnRefreshTokenListener() {
                        @Override
                        public void onComplete() {
                            mIsNeedClearHistory = true;
                        }
                    }, new BaseHJAccountHelper.SimpleCallback() {
                        @Override
                        public void finish() {
                            WebViewUtils.loadUrlWithHeaders(mContext, view, mUrl);
                        }
                    });
                    return true;
                }
                return handle;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                return true;
            }
        } else {
            return handle;
        }

    }

    /**
     * Custom hjlocalresource URLs are served from HJUploadResourceMap paths, and URLs under the
     * local prefix from offline files; null lets the WebView load the request normally.
     */
    public WebResourceResponse shouldInterceptRequestProxy(WebView view, String url) {

        if (url.contains("hjlocalresource://")) {
            return handleLocalResourceRequest(url);
        }
        if (url.contains(mLocalUrlPrefix)) {
            return handleLocalUrlRequest(url);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequestProxy(WebView view, WebResourceRequest request) {
        // Adds the app user agent header to the request's header map, then delegates by URL
        // string.
        request.getRequestHeaders().put(HJ_USER_AGENT, AppConfig6.getInstance().getUserAgent());
        return shouldInterceptRequestProxy(view, request.getUrl().toString());
    }

    /**
     * Older callback: any error marks the page failed with the reported URL.
     */
    public void onReceivedErrorProxy(WebView view, int errorCode, String description, String url) {
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(errorCode));
        WebBIEventUtils.BIEventForWebPage(mContext);
        mFailingUrl = url;
        mIsWebViewError = true;
        setDebugInfo(new HJWebViewLog("On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + url, HJLogType.DEBUG, 0));
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedErrorProxy(WebView view, WebResourceRequest request, WebResourceError error) {
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(error.getErrorCode()));
        WebBIEventUtils.BIEventForWebPage(mContext);
        // Only main-frame failures mark the page failed, and the failing URL recorded is mUrl;
        // subresource errors are only reported.
        if (request.isForMainFrame()) {
            mFailingUrl = mUrl;
            mIsWebViewError = true;
        }
        setDebugInfo(new HJWebViewLog("On Received Error:" + error.getDescription().toString() + ",error code:" + error.getErrorCode() + ",failing url:" + mUrl, HJLogType.DEBUG, 0));
    }


    public void setIsWebViewError(boolean isWebViewError) {
        this.mIsWebViewError = isWebViewError;
    }

    /// web view lifecycle end

    public boolean onConsoleMessageProxy(ConsoleMessage consoleMessage) {
        // Returning false keeps default console handling after forwarding the message to the debug
        // listener.
        setDebugInfo(new HJWebViewLog(consoleMessage.message(), HJLogType.DEBUG, 0));
        return false;
    }

    /**
     * Drops the log when no debug listener is registered with JSSDK.
     */
    private void setDebugInfo(HJWebViewLog hjWebViewLog) {
        if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
            JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(hjWebViewLog);
        }
    }

    private WebResourceResponse handleLocalUrlRequest(String url) {
        // The text after the local prefix, with fragment and query removed, is the file name: the
        // prefix plus css/a.css?v=2#top gives css/a.css.
        String filename = url.substring(mLocalUrlPrefix.length(), url.length());
        filename = filename.split("#")[0];
        if (!TextUtils.isEmpty(filename) && filename.contains("?")) {
            filename = filename.split("\\?")[0];
        }
        Logger.v("handleLocalResourceRequest url:" + url + ",fileName:" + filename);
        InputStream fileInputStream = null;
        // Filesystem offline pages read mLocalPath plus the name, which is rejected unless the
        // canonical path stays inside mLocalPath. Asset pages strip the leading slash, so /web/
        // plus css/a.css reads web/css/a.css from assets.
        if (!mLocalPath.contains(ANDROID_ASSET + "/") && !mOriginalUrl.startsWith("asset://")) {
            try {
                String path = mLocalPath + filename;
                File file = new File(path);
                if (!isInsideDirectory(new File(mLocalPath), file)) {
                    throw new FileNotFoundException(path);
                }
                fileInputStream = new FileInputStream(file);
                Logger.v("read offline sdcard file:" + path);
            } catch (IOException e) {
                setDebugInfo(new HJWebViewLog("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1));
                e.printStackTrace();
            }
        } else {
            if (mOriginalUrl.startsWith("asset://")) {
                filename = mLocalPath.substring(1, mLocalPath.length()) + filename;
            }
            fileInputStream = AssetUtils.getFromAssets(mContext, filename);
        }
        // A missing or rejected file returns null, so the WebView falls back to its own loading.
        if (fileInputStream == null) {
            return null;
        }
        // The text after the last dot selects the MIME type from mime.txt; an extension missing
        // from the map gives a null MIME type.
        String[] splits = filename.split("\\.");
        String extensionName = splits[splits.length - 1];
        Map mimeContent = Html5MimeUtil.getMimeContentType(mContext, "mime.txt");
        String mime = (String) mimeContent.get(extensionName);
        return new WebResourceResponse(mime, UTF_8, fileInputStream);
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. The separator
     * appended to the base stops a sibling such as /sdcard/web2/x from matching the base
     * /sdcard/web. For base /sdcard/web and file /sdcard/web/../x, the canonical file is /sdcard/x
     * and the check fails.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    private WebResourceResponse handleLocalResourceRequest(String url) {
        String localPath = HJUploadResourceMap.getPath(url);
        Logger.v("handleLocalResourceRequest url:" + url + ",path:" + localPath);
        InputStream fileInputStream = null;
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        try {
            if (localPath.contains("file:///android_asset/")) {
                String assetFileName = localPath.substring("file:///android_asset/".length(), localPath.length());
                if (TextUtils.isEmpty(assetFileName)) {
                    return null;
                }
                fileInputStream = AssetUtils.getFromAssets(mContext, assetFileName);
            } else {
                File file = new File(localPath);
                fileInputStream = new FileInputStream(file);
                Logger.v("read offline sdcard file:" + localPath);
            }
        } catch (Exception e) {
            setDebugInfo(new HJWebViewLog("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1));
            e.printStackTrace();
        }
        if (fileInputStream == null) {
            return null;
        }
        String[] splits = localPath.split("\\.");
        String extensionName = splits[splits.length - 1];
        Map mimeContent = Html5MimeUtil.getMimeContentType(mContext, "mime.txt");
        String mime = (String) mimeContent.get(extensionName);
        return new WebResourceResponse(mime, UTF_8, fileInputStream);
    }

    /**
     * 同步账号信息后载入url
     */
    private void syncAccountInfo(final Context context, final String url) {
        // Loads url only once HJAccountHelper reports the sync finished, clearing the error flag
        // first so the new load starts clean.
        if (null != mWebView) {
            HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {
                @Override
                public void finish() {
                    mIsWebViewError = false;
                    WebViewUtils.loadUrlWithHeaders(context, mWebView, url);
                }
            });
        }
    }


    //WebAccountObserver
    @Override
    public void onLogin() {
        // After login, the current WebView URL is reloaded through account sync; offline pages on
        // the local prefix are left alone.
        if (null != mWebView) {
            if (!mUrl.contains(mLocalUrlPrefix)) {
                syncAccountInfo(mContext, mWebView.getUrl());
            }
        }
    }

    //WebAccountObserver
    @Override
    public void onLogout() {
        // Same handling as onLogin.
        if (null != mWebView) {
            if (!mUrl.contains(mLocalUrlPrefix)) {
                syncAccountInfo(mContext, mWebView.getUrl());
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are handed to whatever activity views the URL; when no handler exists, the
        // thrown exception is only printed.
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down in reverse of init: first the Sonic session, then the JS object's context and
     * callback, then the registry entries keyed by mTag and the options stack entry, then the
     * JSSDK listeners, and last the WebView, which is destroyed.
     */
    public void clear() {
        if (mIsEnableSonic && null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }

        if (null != mJSEvent) {
            mJSEvent.registerContext(null);
            mJSEvent.setJSCallback(null);
        }
        mJSEvent = null;
        WebBrowserInstanceManager.getInstance().removeWebView(mTag);
        WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTag);
        WebBrowserInstanceManager.getInstance().removeWebViewFromSet(mWebView);
        WebBrowserInstanceManager.getInstance().popWebBrowserOptions();
        JSSDK.getInstance().setOnDebugInfoListener(null);
        JSSDK.getInstance().setOnJSEventAddListener(null);
        releaseWebView();
    }

    /**
     * 释放WebView
     */
    private void releaseWebView() {
        if (mWebView != null) {
            // The WebView is removed from its parent before it is destroyed.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
                mWebView.removeAllViews();
            }
            mWebView.destroy();
        }
        WebViewUtils.releaseAllWebViewCallback();
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public void onJSEventAdd(JSEvent mJSEvent) {
        // Every JSEvent added through JSSDK is exposed under the same HJApp name.
        mWebView.addJavascriptInterface(mJSEvent, "HJApp");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Account observation is tied to window attachment, so a detached layout does not react to
        // login changes.
        WebBrowserAccountHelper.instance().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
    }

    public HJWebView getWebView() {
        return mWebView;
    }

    public void setWebViewClientCallback(WebViewClientCallback mWebViewClientCallback) {
        this.mWebViewClientCallback = mWebViewClientCallback;
    }

    /**
     * Hooks for the host to receive titles and file chooser requests from this layout.
     */
    public interface WebViewClientCallback {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onReceivedTitle(WebView view, String title);

        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Receives touches after the HJWebView listeners; its result decides whether the event is
     * consumed.
     */
    public interface WebViewOnOnTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    /**
     * Compares TIME with the threshold for the current network type code: 2 uses the 3G limit, 3
     * the 4G limit and 10 the Wi-Fi limit, and other codes are not checked. A null SDK locale
     * resolves to the default locale.
     */
    public void biEventForWeb(long loadTime, long TIME) {
        Locale cur_local = HJWebBrowserSDK.getInstance().getLocale();
        if (cur_local == null) {
            cur_local = Locale.getDefault();
        }

        int coreType = NetworkUtils3.getNetworkType(mContext);
        switch (coreType) {
            case 2: {
                if (TIME >= MAX_TIME_UNDER_3G) {
                }
                break;
            }
            case 3: {
                if (TIME >= MAX_TIME_UNDER_4G) {
                }
                break;
            }
            case 10: {
                if (TIME >= MAX_TIME_UNDER_WIFI) {
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * No-op defaults, so a caller overrides only onFinish or onBack.
     */
    public static abstract class SimpleWebGoBackCallback implements OnWebViewGoBackListener {
        @Override
        public void onFinish() {

        }

        @Override
        public void onBack(int goBackIndex) {

        }
    }

    /**
     * onBack receives the negative step count passed to goBackOrForward; onFinish replaces
     * finishing the activity.
     */
    public interface OnWebViewGoBackListener {
        void onFinish();

        void onBack(int goBackIndex);
    }
}
