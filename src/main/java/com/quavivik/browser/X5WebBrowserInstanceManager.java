package com.quavivik.browser;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The X5 web screens' shared state: besides the common state, their web views by tag, the set
 * of all open web views and the lifecycle callbacks by launch key.
 */
public class X5WebBrowserInstanceManager extends BaseWebBrowserInstanceManager {
    private static final X5WebBrowserInstanceManager INSTANCE = new X5WebBrowserInstanceManager();

    private final Map<String, WebView> mWebViews = new HashMap<>();

    private final HashSet<WebView> mWebViewSet = new HashSet<>();

    private final Map<String, X5WebBrowserLifeCycleCallback> mLifeCycleCallbacks = new HashMap<>();

    public static X5WebBrowserInstanceManager getInstance() {
        return INSTANCE;
    }

    public void putWebView(String tag, WebView webView) {
        mWebViews.put(tag, webView);
    }

    public WebView getWebView(String tag) {
        return mWebViews.get(tag);
    }

    public void removeWebView(String tag) {
        mWebViews.remove(tag);
    }

    public void addWebViewToSet(WebView webView) {
        mWebViewSet.add(webView);
    }

    public void removeWebViewFromSet(WebView webView) {
        mWebViewSet.remove(webView);
    }

    public HashSet<WebView> getWebViewHashSet() {
        return new HashSet<>(mWebViewSet);
    }

    public void putLifeCycleCallback(String key, X5WebBrowserLifeCycleCallback callback) {
        mLifeCycleCallbacks.put(key, callback);
    }

    public X5WebBrowserLifeCycleCallback getLifeCycleCallback(String key) {
        return key == null ? null : mLifeCycleCallbacks.get(key);
    }

    public void removeLifeCycleCallback(String key) {
        mLifeCycleCallbacks.remove(key);
    }
}
