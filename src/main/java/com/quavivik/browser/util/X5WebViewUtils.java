package com.quavivik.browser.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.account.AccountIntruder;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.core.AppConfig6;

/**
 * The X5 counterpart of WebViewUtils: loads a page with the app's headers (token on the app's own
 * sites, user agent, user domain) and the app's mark in the web view's user agent.
 */
public class X5WebViewUtils {
    public static void loadUrlWithHeaders(Context context, WebView webView, String url) {
        if (context == null || webView == null) {
            return;
        }
        Map<String, String> headerMap = new HashMap<>();
        if (WebViewUtils.isAppSite(TextUtils.isEmpty(url) ? webView.getUrl() : url)) {
            headerMap.put(WebViewUtils.ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
        }
        headerMap.put(WebViewUtils.HJ_USER_AGENT, AppConfig6.getInstance().getUserAgent());
        headerMap.put(WebViewUtils.X_USER_DOMAIN, X5HJWebBrowserSDK.getxUserDomain());
        webView.getSettings().setUserAgentString(getUA(context, webView));
        webView.loadUrl(TextUtils.isEmpty(url) ? webView.getUrl() : url, headerMap);
    }

    public static String getUA(Context context, WebView webView) {
        if (webView == null || webView.getSettings() == null) {
            return AppConfig6.getInstance().getUserAgent();
        }
        String oldUserAgent = webView.getSettings().getUserAgentString();
        String hjUserAgent = "/HJApp 1.0/" + context.getPackageName();
        return (oldUserAgent == null || oldUserAgent.contains(hjUserAgent)) ? oldUserAgent : oldUserAgent + hjUserAgent;
    }

    /** Calls the web view's onPause or onResume by name, so the page's video stops and goes on. */
    public static void resolveWebViewPlayVideoBug(WebView webView, String methodName) {
        if (webView == null) {
            return;
        }
        try {
            Method method = webView.getClass().getMethod(methodName);
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
