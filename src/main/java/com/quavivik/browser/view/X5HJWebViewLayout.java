package com.quavivik.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.browser.option.X5WebOptions;
import com.quavivik.browser.util.WebBIEventUtils;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.loading.FailPage;
import com.quavivik.browser.view.loading.LoadingPage;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSSDK;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.HJWebViewLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.core.NetworkUtils3;

/**
 * The X5 counterpart of HJWebViewLayout: an X5HJWebView with its progress bar, loading page and
 * fail page. It registers the page with the X5 screens' shared state, logs the user's account into
 * the page before loading it, follows the page's load events and handles back.
 */
public class X5HJWebViewLayout extends FrameLayout implements WebBrowserAccountHelper.WebAccountObserver, JSSDK.OnJSEventAddListener {
    private final Context mContext;
    private final X5HJWebView mWebView;
    private final RelativeLayout mLayout;
    private final ProgressBar mProgressBar;
    private final FailPage mFailPage;
    private LoadingPage mLoadingPage;
    private final X5HJAccountHelper mAccountHelper = new X5HJAccountHelper();
    private X5WebBrowserOptions mWebBrowserOptions;
    private X5WebOptions mWebOptions;
    private BaseWebBrowserJSEvent mJSEvent;
    private WebViewClientCallback mWebViewClientCallback;
    private String mUrl;
    private String mTag;
    private boolean mIsWebViewError;
    private boolean mIsShowLoadingPage;
    private boolean mIsTransparentBackground;
    private boolean mIsNeedClearHistory;
    private long mPageStartTime;
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private int mOriginalOrientation;

    public X5HJWebViewLayout(Context context, String tag) {
        super(context);
        mContext = context;
        mWebBrowserOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        mLayout = new RelativeLayout(context);
        addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView = new X5HJWebView(context);
        mLayout.addView(mWebView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setSupportLongPress(mWebBrowserOptions.isSupportLongPress());
        mWebView.setIsEnableWebViewDebugable(mWebBrowserOptions.isEnableWebViewDebugable());
        mIsShowLoadingPage = mWebBrowserOptions.isShowLoadingPage();
        mIsTransparentBackground = mWebBrowserOptions.isTransparentBackground();
        mTag = mWebBrowserOptions.getTag();
        if (mIsTransparentBackground) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        mFailPage = new FailPage(context, mWebBrowserOptions);
        mLayout.addView(mFailPage);
        if (mIsShowLoadingPage) {
            mLoadingPage = new LoadingPage(context, mWebBrowserOptions);
            mLayout.addView(mLoadingPage);
            mLoadingPage.setIsVisible(true);
        }
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mLayout.addView(mProgressBar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mProgressBar.setVisibility(mIsTransparentBackground ? GONE : VISIBLE);
        mWebView.setLoadingVisibleCallback(new HJWebView.LoadingVisibleCallback() {
            @Override
            public void setLoadingVisible(boolean visible) {
                if (visible) {
                    if (mLoadingPage != null) {
                        mLoadingPage.setIsVisible(true);
                    }
                } else {
                    onLoadPageFinished(mIsWebViewError);
                }
            }
        });
        mFailPage.setOnLoadingViewClickListener(new FailPage.OnFailViewClickListener() {
            @Override
            public void onRetryClicked() {
                mIsWebViewError = false;
                loadUrl(mUrl);
            }

            @Override
            public void onCloseClicked() {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    public X5HJWebView getWebView() {
        return mWebView;
    }

    public void setWebViewClientCallback(WebViewClientCallback webViewClientCallback) {
        mWebViewClientCallback = webViewClientCallback;
    }

    /**
     * Registers the page under its tag and loads the url with the JS event as the page's "HJApp".
     */
    public void start(String url, BaseWebBrowserJSEvent jsEvent) {
        mWebOptions = mWebBrowserOptions.getWebOptions();
        mJSEvent = jsEvent != null ? jsEvent : mWebBrowserOptions.getJSEvent();
        if (mJSEvent != null) {
            mWebView.addJavascriptInterface(mJSEvent, "HJApp");
            mJSEvent.setJSCallback(mWebView);
            mJSEvent.registerContext(mContext);
        }
        JSSDK.getInstance().setDebug(mWebOptions.isDebugPanelVisible());
        JSSDK.getInstance().setOnJSEventAddListener(this);
        mUrl = url;
        if (TextUtils.isEmpty(mTag)) {
            mTag = url;
        }
        mWebBrowserOptions.setTag(mTag);
        X5WebBrowserInstanceManager.getInstance().putWebView(mTag, mWebView);
        X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTag, mWebBrowserOptions);
        X5WebBrowserInstanceManager.getInstance().addWebViewToSet(mWebView);
        X5WebBrowserInstanceManager.getInstance().pushWebBrowserOptions(mWebBrowserOptions);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetworkUtils3.isNetworkAvailable(mContext)) {
            onLoadPageFinished(true);
        }
        loadUrl(url);
    }

    private void loadUrl(final String url) {
        if (TextUtils.isEmpty(url) || !NetworkUtils3.isNetworkAvailable(mContext)) {
            return;
        }
        if (mWebOptions.isSkipAccountLogin()) {
            X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
        } else {
            X5HJAccountHelper.syncAccount(mContext, new BaseHJAccountHelper.SimpleCallback() {
                @Override
                public void finish() {
                    mIsWebViewError = false;
                    X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
                }
            });
        }
    }

    public void setBackgroundTransparent(boolean isTransparentBackground) {
        mIsTransparentBackground = isTransparentBackground;
        mWebView.setBackgroundColor(isTransparentBackground ? Color.TRANSPARENT : Color.WHITE);
        mLayout.setBackgroundColor(isTransparentBackground ? Color.TRANSPARENT : Color.WHITE);
    }

    private void onLoadPageFinished(boolean isWebViewError) {
        mIsWebViewError = !NetworkUtils3.isNetworkAvailable(mContext) || isWebViewError;
        if (mLoadingPage != null) {
            mLoadingPage.setIsVisible(false);
        }
        mFailPage.setIsVisible(mIsWebViewError);
        if (mIsNeedClearHistory) {
            mWebView.clearHistory();
            mIsNeedClearHistory = false;
        }
    }

    /**
     * Back: the page handles it when the options pass it on, else the app's callback, else the
     * history, else the screen closes.
     */
    public void back(SimpleWebGoBackCallback simpleWebGoBackCallback) {
        if (mWebOptions != null && mWebOptions.isPassBack()) {
            JSEvent.callOriginalJSMethod(mWebView, "onBackPressed", "");
            return;
        }
        X5HJWebBrowserSDK.BackPressedCallback backPressedCallback = mWebOptions != null && mWebOptions.getBackPressedCallback() != null
                ? mWebOptions.getBackPressedCallback() : X5HJWebBrowserSDK.getInstance().getBackPressedCallback();
        if (backPressedCallback != null && backPressedCallback.onBackPressed(mWebView)) {
            return;
        }
        WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        if (mWebView.canGoBack() && backForwardList != null && backForwardList.getCurrentIndex() > 0) {
            mWebView.goBack();
            if (simpleWebGoBackCallback != null) {
                simpleWebGoBackCallback.onBack(-1);
            }
        } else if (simpleWebGoBackCallback != null) {
            simpleWebGoBackCallback.onFinish();
        } else if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    public void onPageStartedProxy(WebView view, String url, Bitmap favicon) {
        mIsWebViewError = false;
        mPageStartTime = System.currentTimeMillis();
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("webview_core", "X5");
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("url", url);
        setDebugInfo(new HJWebViewLog("load url:" + url, HJLogType.DEBUG, 0));
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.onPageStarted(view, url, favicon);
        }
    }

    public void onPageFinishedProxy(WebView view, String url) {
        long timeUse = System.currentTimeMillis() - mPageStartTime;
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("load_time", Long.toString(timeUse));
        WebBIEventUtils.BIEventForWebPage(mContext, timeUse);
        onLoadPageFinished(mIsWebViewError);
    }

    public void onReceivedTitleProxy(WebView view, String title) {
        if (mWebViewClientCallback != null && !TextUtils.equals(title, HJWebViewLayout.BLANK_PAGE_TITLE)
                && !TextUtils.equals(title, HJWebViewLayout.CAN_NOT_FIND_PAGE_TITLE)) {
            mWebViewClientCallback.onReceivedTitle(view, title);
        }
    }

    public boolean shouldOverrideUrlLoadingProxy(WebView view, String url) {
        X5HJWebBrowserSDK.WebViewCallback webViewCallback = mWebOptions != null ? mWebOptions.getWebViewCallback() : null;
        if (webViewCallback != null && webViewCallback.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (url.startsWith("http") || url.startsWith("file:")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
        return true;
    }

    public WebResourceResponse shouldInterceptRequestProxy(WebView view, String url) {
        return null;
    }

    public WebResourceResponse shouldInterceptRequestProxy(WebView view, WebResourceRequest request) {
        return shouldInterceptRequestProxy(view, request.getUrl().toString());
    }

    public void onProgressChangedProxy(WebView view, int newProgress) {
        mProgressBar.setVisibility(mWebBrowserOptions.isShowLoadingProgressBar() && newProgress < 100 ? VISIBLE : GONE);
        mProgressBar.setProgress(newProgress);
    }

    public void onReceivedErrorProxy(WebView view, int errorCode, String description, String failingUrl) {
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(errorCode));
        WebBIEventUtils.BIEventForWebPage(mContext);
        mIsWebViewError = true;
        setDebugInfo(new HJWebViewLog("On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + failingUrl, HJLogType.DEBUG, 0));
    }

    public void onReceivedErrorProxy(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && !request.isForMainFrame()) {
            return;
        }
        onReceivedErrorProxy(view, error.getErrorCode(), String.valueOf(error.getDescription()), mUrl);
    }

    public boolean onConsoleMessageProxy(ConsoleMessage consoleMessage) {
        setDebugInfo(new HJWebViewLog(consoleMessage.message(), HJLogType.DEBUG, 0));
        return false;
    }

    public void onShowCustomViewProxy(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            onHideCustomViewProxy();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        mOriginalOrientation = activity.getRequestedOrientation();
        ((FrameLayout) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void onHideCustomViewProxy() {
        if (!(mContext instanceof Activity) || mCustomView == null) {
            return;
        }
        Activity activity = (Activity) mContext;
        ((FrameLayout) activity.getWindow().getDecorView()).removeView(mCustomView);
        mCustomView = null;
        activity.setRequestedOrientation(mOriginalOrientation);
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg);
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType);
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType, String capture) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    public boolean openFileChooserProxy(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return mWebViewClientCallback != null && mWebViewClientCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
    }

    private void setDebugInfo(HJWebViewLog log) {
        if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
            JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(log);
        }
    }

    @Override
    public void onLogin() {
        loadUrl(mWebView.getUrl());
    }

    @Override
    public void onLogout() {
        loadUrl(mWebView.getUrl());
    }

    @Override
    public <T extends JSEvent> void onJSEventAdd(T jsEvent) {
        mWebView.addJavascriptInterface(jsEvent, "HJApp");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WebBrowserAccountHelper.instance().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
    }

    /**
     * Drops the page from the shared state and releases the web view.
     */
    public void clear() {
        if (mJSEvent != null) {
            mJSEvent.registerContext(null);
            mJSEvent.setJSCallback(null);
            mJSEvent = null;
        }
        X5WebBrowserInstanceManager.getInstance().removeWebView(mTag);
        X5WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTag);
        X5WebBrowserInstanceManager.getInstance().removeWebViewFromSet(mWebView);
        X5WebBrowserInstanceManager.getInstance().popWebBrowserOptions();
        JSSDK.getInstance().setOnDebugInfoListener(null);
        JSSDK.getInstance().setOnJSEventAddListener(null);
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.destroy();
    }

    public interface WebViewClientCallback {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onReceivedTitle(WebView view, String title);

        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    public static abstract class SimpleWebGoBackCallback {
        public void onFinish() {
        }

        public void onBack(int goBackIndex) {
        }
    }
}
