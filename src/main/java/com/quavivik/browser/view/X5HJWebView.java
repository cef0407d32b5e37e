package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebViewClient;

import com.quavivik.js.JSCallback;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The browser's X5 web view: like HJWebView, it runs the JS bridge's answers in its page and hands
 * the page's events, in X5's types, to the screen's JSWebSettingsCallback.
 */
public class X5HJWebView extends WebView implements JSCallback {
    private JSWebSettingsCallback mJSWebSettingsCallback;

    private HJWebView.LoadingVisibleCallback mLoadingVisibleCallback;

    private final List<View.OnTouchListener> mWebViewOnTouchListenerList = new ArrayList<>();

    private boolean mIsSupportLongPress;

    public X5HJWebView(Context context) {
        super(context);
        init();
    }

    public X5HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The page's load and chrome events, in X5's types, as the screen that shows the page handles
     * them.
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

        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        void openFileChooser(ValueCallback uploadFile);

        void openFileChooser(ValueCallback uploadFile, String acceptType);

        void openFileChooser(ValueCallback uploadFile, String acceptType, String capture);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    private void init() {
        setWebViewClient(new X5WebViewClient());
        setWebChromeClient(new X5WebChromeClient());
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

    public void setLoadingVisibleCallback(HJWebView.LoadingVisibleCallback callback) {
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
        android.webkit.WebView.setWebContentsDebuggingEnabled(isEnable);
    }

    public List<View.OnTouchListener> getWebViewOnTouchListenerList() {
        return mWebViewOnTouchListenerList;
    }

    public void addWebViewOnTouchListener(View.OnTouchListener listener) {
        mWebViewOnTouchListenerList.add(listener);
    }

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

    private static WebResourceRequest x5Request(final android.webkit.WebResourceRequest request) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }
        };
    }

    private static JsPromptResult x5Result(final android.webkit.JsResult result) {
        return new JsPromptResult() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void confirm(String value) {
                if (result instanceof android.webkit.JsPromptResult) {
                    ((android.webkit.JsPromptResult) result).confirm(value);
                } else {
                    result.confirm();
                }
            }
        };
    }

    private class X5WebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageStarted(X5HJWebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageFinished(X5HJWebView.this, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.shouldOverrideUrlLoading(X5HJWebView.this, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            return mJSWebSettingsCallback == null ? null : mJSWebSettingsCallback.shouldInterceptRequest(X5HJWebView.this, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return mJSWebSettingsCallback == null ? null : mJSWebSettingsCallback.shouldInterceptRequest(X5HJWebView.this, x5Request(request));
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedError(X5HJWebView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, final android.webkit.WebResourceError error) {
            if (mJSWebSettingsCallback != null && request.isForMainFrame()) {
                mJSWebSettingsCallback.onReceivedError(X5HJWebView.this, x5Request(request), new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return error.getErrorCode();
                    }

                    @Override
                    public CharSequence getDescription() {
                        return error.getDescription();
                    }
                });
            }
        }
    }

    private class X5WebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedTitle(X5HJWebView.this, title);
            }
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onProgressChanged(X5HJWebView.this, newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(final android.webkit.ConsoleMessage consoleMessage) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onConsoleMessage(new ConsoleMessage() {
                @Override
                public String message() {
                    return consoleMessage.message();
                }
            });
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsPrompt(X5HJWebView.this, url, message, defaultValue, x5Result(result));
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsAlert(X5HJWebView.this, url, message, x5Result(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsConfirm(X5HJWebView.this, url, message, x5Result(result));
        }

        @Override
        public boolean onJsTimeout() {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsTimeout();
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onJsBeforeUnload(X5HJWebView.this, url, message, x5Result(result));
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }
        }

        @Override
        public void onHideCustomView() {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onHideCustomView();
            }
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, final android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.openFileChooser(X5HJWebView.this, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    filePathCallback.onReceiveValue(value);
                }
            }, fileChooserParams);
        }
    }
}
