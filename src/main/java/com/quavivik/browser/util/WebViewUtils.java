/*
 * Loads urls into an Android WebView with extra request headers and an app-tagged user agent, and
 * tears WebViews down. Both loadUrlWithHeaders overloads build the headers and adjust the user
 * agent first. They then hand the actual WebView.loadUrl call to AspectManager as a closure paired
 * with a JoinPoint made from static parts set up at class load. The account token header is sent
 * only when isAppSite accepts the target url. releaseWebView detaches and destroys a view, then
 * clears a static framework callback through reflection.
 */
package com.quavivik.browser.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.manager.BaseHJAccountHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.core.AppConfig6;
import app.core.AspectManager;
import app.core.Logger;

public class WebViewUtils {
    /**
     * Same value as the token header key, which the load methods write as a literal.
     */
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * Header name under which AppConfig6's user agent is sent alongside the WebView's own
     * User-Agent string.
     */
    public static final String HJ_USER_AGENT = "HJUserAgent";
    public static final String X_USER_DOMAIN = "X-USER-DOMAIN";
    /**
     * Filled by the static initializer before any load call uses it to build a JoinPoint.
     */
    private static JoinPoint.StaticPart loadUrlJoinPoint = null;
    private static JoinPoint.StaticPart loadUrlWithListenerJoinPoint = null;

    /**
     * Called by the four-argument loadUrlWithHeaders after headers and user agent are prepared,
     * just before the load.
     */
    public interface OnLoadUrlListener {
        void onLoadUrlStart();
    }

    static {
        initJoinPoints();
    }

    // Static join points for the intercepted WebView.loadUrl(String, Map) calls.
    private static void initJoinPoints() {
        Factory factory = new Factory("WebViewUtils.java", WebViewUtils.class);
        // Both static parts describe the same WebView.loadUrl(String, Map) signature and differ
        // only in the final number.
        loadUrlJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String:java.util.Map", "url:additionalHttpHeaders", "", "void"), 48);
        loadUrlWithListenerJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String:java.util.Map", "url:additionalHttpHeaders", "", "void"), 80);
    }

    /**
     * Does nothing when the context or the view is null. Any exception during setup or load is
     * printed and swallowed, so callers get no failure signal.
     */
    public static void loadUrlWithHeaders(Context mContext, WebView webView, String url) {
        if (mContext != null) {
            if (webView != null) {
                try {
                    Map<String, String> headerMap = new HashMap();
                    // An empty url is checked as the view's current url, the same url the load
                    // falls back to below, so the token decision matches the real destination.
                    if (isAppSite(TextUtils.isEmpty(url) ? webView.getUrl() : url)) {
                        // The token goes only to app sites; other pages still get the user agent
                        // and domain headers.
                        headerMap.put("access_token", AccountIntruder.getInstance().getUserToken());
                    }
                    headerMap.put(HJ_USER_AGENT, AppConfig6.getInstance().getUserAgent());
                    headerMap.put(X_USER_DOMAIN, HJWebBrowserSDK.getxUserDomain());
                    if (webView.getSettings() != null) {
                        // getUA appends the app marker at most once, so repeated loads don't
                        // lengthen the agent string.
                        webView.getSettings().setUserAgentString(getUA(mContext, webView));
                    }
                    if (TextUtils.isEmpty(url)) {
                        url = webView.getUrl();
                    }
                    JoinPoint joinPoint = Factory.makeJP(loadUrlJoinPoint, (Object) null, webView, url, (Object) headerMap);
                    // The closure carries view, url, headers and join point into AspectManager and
                    // ends in loadUrlBody, which makes the real WebView.loadUrl call.
                    AspectManager.getInstance().execute(new WebViewUtils$LoadUrlClosure(new Object[]{webView, url, headerMap, joinPoint}).linkClosureAndJoinPoint(16), url, headerMap);
                    if (webView.getSettings() != null) {
                        Logger.debug("new_userAgent: " + webView.getSettings().getUserAgentString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static final void loadUrlBody(WebView webView, String url, Map<String, String> headerMap, JoinPoint joinPoint) {
        webView.loadUrl(url, headerMap);
    }

    /**
     * Works like the three-argument overload, but it appends the agent marker inline, logs the old
     * agent and notifies the listener before loading. Exceptions from setup or load are printed,
     * not rethrown.
     */
    public static void loadUrlWithHeaders(Context mContext, WebView webView, String url, OnLoadUrlListener listener) throws Throwable {
        if (mContext != null) {
            if (webView != null) {
                try {
                    Map<String, String> headerMap = new HashMap();
                    if (isAppSite(TextUtils.isEmpty(url) ? webView.getUrl() : url)) {
                        headerMap.put("access_token", AccountIntruder.getInstance().getUserToken());
                    }
                    headerMap.put(HJ_USER_AGENT, AppConfig6.getInstance().getUserAgent());
                    headerMap.put(X_USER_DOMAIN, HJWebBrowserSDK.getxUserDomain());
                    if (webView.getSettings() != null) {
                        String oldUserAgent = webView.getSettings().getUserAgentString();
                        Logger.debug("old_userAgent: " + oldUserAgent);
                        String hjUserAgent = "/HJApp 1.0/" + mContext.getPackageName();
                        // A null agent, or one that already holds the marker, is left as is, so
                        // the marker appears at most once.
                        if (!(oldUserAgent == null || oldUserAgent.contains(hjUserAgent))) {
                            webView.getSettings().setUserAgentString(oldUserAgent + hjUserAgent);
                        }
                    }
                    if (listener != null) {
                        // The listener fires before the url fallback and the load, so it runs even
                        // if the load itself then fails.
                        listener.onLoadUrlStart();
                    }
                    if (TextUtils.isEmpty(url)) {
                        url = webView.getUrl();
                    }
                    JoinPoint joinPoint = Factory.makeJP(loadUrlWithListenerJoinPoint, (Object) null, webView, url, (Object) headerMap);
                    AspectManager.getInstance().execute(new WebViewUtils$LoadUrlWithHeadersClosure(new Object[]{webView, url, headerMap, joinPoint}).linkClosureAndJoinPoint(16), url, headerMap);
                    if (webView.getSettings() != null) {
                        Logger.debug("new_userAgent: " + webView.getSettings().getUserAgentString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static final void loadUrlWithListenerBody(WebView webView, String url, Map<String, String> headerMap, JoinPoint joinPoint) {
        webView.loadUrl(url, headerMap);
    }

    // Clears the static sConfigCallback field through reflection.
    public static void releaseAllWebViewCallback() {
        // Before Jelly Bean the field is reached through the types of WebView's mWebViewCore and
        // mBrowserFrame fields; later releases look up android.webkit.BrowserFrame by name.
        // Missing classes or fields are ignored silently, so on platforms without them this does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field sConfigCallback = WebView.class.getDeclaredField("mWebViewCore").getType().getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                sConfigCallback.setAccessible(true);
                sConfigCallback.set(null, null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
            }
        } else {
            try {
                Field field = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            }
        }
    }

    /**
     * Calls the named public no-argument method, inherited ones included, on the view's runtime
     * class; for example "onPause" calls webView.onPause(). Lookup and invocation failures are
     * printed, not thrown.
     */
    public static void resolveWebViewPlayVideoBug(WebView webView, String methodName) {
        if (webView != null) {
            try {
                Method method = webView.getClass().getMethod(methodName, new Class[0]);
                method.invoke(webView, new Object[0]);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseWebView(WebView webView) {
        if (webView != null) {
            // A view with a parent is detached and has its children removed before destroy; a
            // parentless view is destroyed directly.
            ViewGroup container = (ViewGroup) webView.getParent();
            if (container != null) {
                container.removeView(webView);
                webView.removeAllViews();
            }
            webView.destroy();
        }
        // Runs even for a null view, so the static callback is cleared regardless.
        releaseAllWebViewCallback();
    }

    /** Whether the url is on one of the app's web sites, the only pages that get the user's token. */
    public static boolean isAppSite(String url) {
        // A null url parses as an empty Uri whose scheme and host are null, which equalsIgnoreCase
        // never matches, so it is not an app site.
        Uri uri = Uri.parse(url == null ? "" : url);
        for (String domain : BaseHJAccountHelper.DOMAINS) {
            Uri site = Uri.parse(domain);
            if (site.getScheme().equalsIgnoreCase(uri.getScheme()) && site.getHost().equalsIgnoreCase(uri.getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to AppConfig6's agent when there is no view or settings; otherwise it appends
     * "/HJApp 1.0/" plus the package name once. With package com.x, "Mozilla/5.0" becomes
     * "Mozilla/5.0/HJApp 1.0/com.x", and feeding that back returns it unchanged. A null current
     * agent is returned as null.
     */
    public static String getUA(Context mContext, WebView webView) {
        if (webView == null || webView.getSettings() == null) {
            return AppConfig6.getInstance().getUserAgent();
        }
        String oldUserAgent = webView.getSettings().getUserAgentString();
        String hjUserAgent = "/HJApp 1.0/" + mContext.getPackageName();
        return (oldUserAgent == null || oldUserAgent.contains(hjUserAgent)) ? oldUserAgent : oldUserAgent + hjUserAgent;
    }
}
