package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.js.JSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's system web view: it runs the JS bridge's answers in its page, hands the page's
 * load and chrome events to the screen's JSWebSettingsCallback, shows or hides the screen's
 * loading page when the page asks, and keeps the extra touch listeners of the screen.
 */
public class HJWebView extends WebView implements JSCallback {
    private JSWebSettingsCallback mJSWebSettingsCallback;

    private LoadingVisibleCallback mLoadingVisibleCallback;

    private final List<View.OnTouchListener> mWebViewOnTouchListenerList = new ArrayList<>();

    private boolean mIsSupportLongPress;

    /** Set when a new page replaces the history: it is cleared once that page finished. */
    protected boolean needClearHistory;

    public HJWebView(Context context) {
        super(context);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface LoadingVisibleCallback {
        void setLoadingVisible(boolean visible);
    }

    /**
     * The page's load and chrome events, as the screen that shows the page handles them.
     */
    public interface JSWebSettingsCallback {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        void onReceivedTitle(WebView webView, String title);

        boolean shouldOverrideUrlLoading(WebView webView, String url);

        WebResourceResponse shouldInterceptRequest(WebView webView, String url);

        WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request);

        void onProgressChanged(WebView webView, int newProgress);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);

        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result);

        boolean onJsAlert(WebView webView, String url, String message, JsResult result);

        boolean onJsConfirm(WebView webView, String url, String message, JsResult result);

        boolean onJsTimeout();

        boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        void openFileChooser(ValueCallback uploadFile);

        void openFileChooser(ValueCallback uploadFile, String acceptType);

        void openFileChooser(ValueCallback uploadFile, String acceptType, String capture);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        default void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        }
    }

    private void init() {
        setWebViewClient(new HJWebViewClient());
        setWebChromeClient(new HJWebChromeClient());
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return !mIsSupportLongPress;
            }
        });
    }

    public void setJSWebSettingsCallback(JSWebSettingsCallback callback) {
        mJSWebSettingsCallback = callback;
    }

    public void setLoadingVisibleCallback(LoadingVisibleCallback callback) {
        mLoadingVisibleCallback = callback;
    }

    public void setLoadingVisible(boolean visible) {
        if (mLoadingVisibleCallback != null) {
            mLoadingVisibleCallback.setLoadingVisible(visible);
        }
    }

    public void setSupportLongPress(boolean isSupportLongPress) {
        mIsSupportLongPress = isSupportLongPress;
    }

    public void setIsEnableWebViewDebugable(boolean isEnable) {
        WebView.setWebContentsDebuggingEnabled(isEnable);
    }

    public List<View.OnTouchListener> getWebViewOnTouchListenerList() {
        return mWebViewOnTouchListenerList;
    }

    public void addWebViewOnTouchListener(View.OnTouchListener listener) {
        mWebViewOnTouchListenerList.add(listener);
    }

    /**
     * Runs the bridge's "javascript:" answer in the page, on the main thread.
     */
    @Override
    public void onCallJS(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(script);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(script);
                }
            });
        }
    }

    /** The page at url starts loading; subclasses follow their loads here. */
    protected void onLoadStarted(String url, Bitmap favicon) {
    }

    protected void onLoadFinished(String url) {
    }

    protected void onLoadFailed(int errorCode, String description, String failingUrl) {
    }

    private class HJWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onLoadStarted(url, favicon);
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (needClearHistory) {
                needClearHistory = false;
                clearHistory();
            }
            onLoadFinished(url);
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return mJSWebSettingsCallback == null ? null : mJSWebSettingsCallback.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return mJSWebSettingsCallback == null ? null : mJSWebSettingsCallback.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onLoadFailed(errorCode, description, failingUrl);
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                onLoadFailed(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
            if (mJSWebSettingsCallback != null && request.isForMainFrame()) {
                mJSWebSettingsCallback.onReceivedError(view, request, error);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.doUpdateVisitedHistory(view, url, isReload);
            }
        }
    }

    private class HJWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout() {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsTimeout();
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onHideCustomView();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
        }

        /** The file chooser of Android 4.1 to 4.4, which the platform calls by this name. */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.openFileChooser(uploadFile, acceptType, capture);
            }
        }
    }
}
