/*
 * Opens a widget by key: it shows a blank page, asks WidgetAPI for the widget's manifest, then
 * loads the manifest's entry page in this view. Load events from HJWebView go to an optional
 * status listener, and the loadFailed flag stops a success report for a load that errored. The
 * fields openSuccess, entryPage and key are shared between open and reload, so reload either
 * returns to the entry page or repeats the whole request. SimpleWebViewCallback gives do-nothing
 * defaults for the JS settings callback, so callers override only what they need.
 */
package com.quavivik.widget.browser;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;
import com.quavivik.widget.WidgetAPI;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import java.util.Map;


/**
 * Widget WebView
 */
public class WidgetWebView extends HJWebView {

    /**
     * True only after a request started by open returned non-null data; reload uses it to choose
     * between reloading the entry page and repeating the request.
     */
    boolean openSuccess;
    /**
     * Entry page URL from the last successful open; when it is null or empty, reload falls back to
     * the plain WebView reload.
     */
    String entryPage = null;
    /**
     * Widget key from the last open call, reused by reload when that open has not succeeded.
     */
    private String key;

    public WidgetWebView(Context context) {
        super(context);
    }

    public WidgetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setJSWebSettingsCallback(SimpleWebViewCallback callback) {
        super.setJSWebSettingsCallback(callback);
    }

    OnWidgetOpenListener openListener;

    private OnWidgetStatusListener statusListener;

    /**
     * Set by onLoadFailed and cleared by onLoadStarted, so the finish event of a page that errored
     * is not reported as success.
     */
    private boolean loadFailed;

    public void setWidgetStatusListener(OnWidgetStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    protected void onLoadStarted(String url, Bitmap favicon) {
        // Reset at every new load so an earlier error does not hide this load's success.
        loadFailed = false;
        if (statusListener != null) {
            statusListener.onLoadStarted(this, url, favicon);
        }
    }

    @Override
    protected void onLoadFailed(int errorCode, String description, String failingUrl) {
        loadFailed = true;
        if (statusListener != null) {
            statusListener.onLoadFailed(this, errorCode, description, failingUrl);
        }
    }

    @Override
    protected void onLoadFinished(String url) {
        // A finish event also arrives after an error, so the flag filters it out; a failed load
        // gets no second callback here.
        if (!loadFailed && statusListener != null) {
            statusListener.onLoadSuccess(this, url);
        }
    }

    public void setWidgetOpenListener(OnWidgetOpenListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void reload() {
        // Example: after a successful open, reload loads entryPage again rather than the current
        // page; after a failed request it calls open again with the stored key.
        if (openSuccess) {
            if (TextUtils.isEmpty(entryPage)) {
                super.reload();
            } else {
                loadUrl(entryPage);
            }
        } else {
            open(getContext(), key);
        }
    }

    /**
     * 先加载空白页，再请求 widget 的入口页地址并加载
     */
    public void open(Context context, final String key) {
        // Key is stored and openSuccess cleared before the request, so a reload while the request
        // is pending starts the request again.
        this.key = key;
        openSuccess = false;
        // The blank page replaces the previous widget's content while the manifest is being
        // fetched.
        loadUrl("about:blank");
        WidgetAPI.requestWidgetUrl(context, key, new ResponseCallback<WidgetResponse>() {
            @Override
            public void onStart(RestVolleyRequest<RestVolleyRequest> request) {
                super.onStart(request);
                if (null != openListener) {
                    openListener.onWidgetOpenStarted(key);
                }
            }

            @Override
            public void onSuccess(int statusCode, WidgetResponse response, Map<String, String> headers, boolean isSuccess, long costTime, String message) {
                // A response without data goes through onFail, so listeners see a single failure
                // path and openSuccess stays false.
                if (null == response || null == response.getData()) {
                    onFail(statusCode, response, headers, isSuccess, costTime, message);
                    return;
                }

                needClearHistory = true;
                openSuccess = true;
                if (null != openListener) {
                    // The listener gets the manifest before entryPage is assigned and loaded.
                    openListener.onWidgetOpenSuccess(response.getData());
                }
                entryPage = response.getData().getEntryPage();
                loadUrl(entryPage);
            }

            @Override
            public void onFail(int statusCode, WidgetResponse response, Map<String, String> headers, boolean isSuccess, long costTime, String message) {
                openSuccess = false;
                if (null != openListener) {
                    openListener.onWidgetOpenFailed(statusCode, response, headers, isSuccess, costTime, message);
                }
            }
        });
    }

    /**
     * 加载空白页
     */
    public void loadBlank() {
        loadUrl("about:blank");
    }

    /**
     * 加载一个完全空白并且透明的页面
     */
    public void loadTransparent() {
        // Inline HTML with a null base URL and a transparent, margin-free body, so nothing is
        // drawn over what lies behind the view.
        loadDataWithBaseURL(null, "<!doctype html><html><body style=\"background: transparent; margin: 0; padding: 0;\"></body></html>", "text/html", "UTF-8", null);
    }

    /**
     * 完成页面销毁操作，包括移除视图，销毁WebView等操作
     */
    public void destroyWebView() {
        // Loading a blank page and pausing first stops the widget page's scripts and media before
        // the view is torn down; after destroy this instance must not be used again.
        loadBlank();
        onPause();

        removeAllViews();
        destroy();
    }

    public interface OnWidgetOpenListener {
        void onWidgetOpenStarted(String key);

        void onWidgetOpenSuccess(WidgetManifest manifest);

        void onWidgetOpenFailed(int statusCode, WidgetResponse response, Map<String, String> header, boolean isSuccess, long costTime, String message);

    }

    /**
     * Boolean handlers return false and request interceptors return null, which under the WebView
     * contract means the default behaviour applies.
     */
    public static abstract class SimpleWebViewCallback implements HJWebView.JSWebSettingsCallback {

        /**
         * Marked for API 21 because WebChromeClient.FileChooserParams exists from that level on.
         */
        @TargetApi(21)
        @Override
        public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // False tells the caller that no file chooser was shown.
            return false;
        }

        @Override
        public void openFileChooser(ValueCallback valueCallback) {

        }

        @Override
        public void openFileChooser(ValueCallback valueCallback, String param) {

        }

        @Override
        public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {

        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jResult) {
            return false;
        }

        @Override
        public boolean onJsTimeout() {
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jResult) {
            return false;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jResult) {
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jResult) {
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cMessage) {
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
        }

        /**
         * Null lets the WebView load the resource itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return null;
        }

        /**
         * False lets the WebView load the URL itself instead of the app handling it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return false;
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {

        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {

        }
    }
}
