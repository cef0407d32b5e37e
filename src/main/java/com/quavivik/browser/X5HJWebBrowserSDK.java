package com.quavivik.browser;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.tencent.smtt.sdk.WebView;

/**
 * Entry point of the X5 browser: holds the default X5 options, opens X5 web screens and sends
 * events to their pages.
 */
public class X5HJWebBrowserSDK extends BaseHJWebBrowserSDK {
    private static volatile X5HJWebBrowserSDK sInstance;

    private X5WebBrowserOptions mWebBrowserOptions;

    public interface BackPressedCallback {
        /**
         * @return true when the app handled the back press itself
         */
        boolean onBackPressed(WebView webView);
    }

    public interface WebViewCallback {
        /**
         * @return true when the app loads the url itself
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    public static X5HJWebBrowserSDK getInstance() {
        if (sInstance == null) {
            synchronized (X5HJWebBrowserSDK.class) {
                if (sInstance == null) {
                    sInstance = new X5HJWebBrowserSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets the default options of X5 screens; null keeps the current ones.
     */
    public void init(Context context, X5WebBrowserOptions options) {
        if (options != null) {
            mWebBrowserOptions = options;
            mActionBarOptions = options.getActionBarOptions();
            mShareCallback = options.getShareCallback();
            mMiniProgramShareCallback = options.getMiniProgramShareCallback();
        }
        if (getIsEnableSonic()) {
            createEngine(context);
        }
        configXUserDomain();
    }

    /**
     * The default options; built on first use when init has not set them.
     */
    public X5WebBrowserOptions getWebBrowserOptions() {
        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder().build();
            mActionBarOptions = mWebBrowserOptions.getActionBarOptions();
        }
        return mWebBrowserOptions;
    }

    @Override
    public ActionBarOptions getActionBarOptions() {
        getWebBrowserOptions();
        return mActionBarOptions;
    }

    public BackPressedCallback getBackPressedCallback() {
        return getWebBrowserOptions().getBackPressedCallback();
    }

    public void start(Context context, String url) {
        start(context, url, new X5WebBrowserJSEvent(), null);
    }

    public <T extends JSEvent> void start(Context context, String url, T jsEvent, X5WebBrowserOptions options) {
        X5HJWebViewActivity.start(context, url, jsEvent, options);
    }

    public void notifyJS(String tag, String eventName) {
        notifyJS(tag, eventName, "");
    }

    /**
     * Fires the event on the page of the X5 screen with this tag; an unknown tag does nothing.
     */
    public void notifyJS(String tag, String eventName, String eventParams) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag can not be null or empty.");
        }
        WebView webView = X5WebBrowserInstanceManager.getInstance().getWebView(tag);
        if (webView instanceof JSCallback) {
            JSEvent.callJSFireEvent((JSCallback) webView, eventName, eventParams);
        }
    }
}
