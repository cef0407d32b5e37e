// Stand-in for the X5 web view SDK (not served): delegates to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    private final android.webkit.CookieManager cookies;

    private CookieManager(android.webkit.CookieManager cookies) {
        this.cookies = cookies;
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager(android.webkit.CookieManager.getInstance());
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        cookies.setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        cookies.setCookie(url, value);
    }

    public void removeAllCookie() {
        cookies.removeAllCookie();
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        cookies.removeAllCookies(callback);
    }

    public void removeSessionCookie() {
        cookies.removeSessionCookie();
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        cookies.removeSessionCookies(callback);
    }

    public void flush() {
        cookies.flush();
    }
}
