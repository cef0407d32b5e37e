/*
 * Keeps the WebView cookie store in line with the account state. A logged-in user gets a clubauth
 * cookie and a user-agent cookie on each domain the server returns, and a logged-out user gets
 * only the user-agent cookie on the base class's DOMAINS. handleClubAuthCookieSuccess caches the
 * cookie name, value, joined domains, expiry and the token they were issued for in preferences.
 * syncAccount and removeAccountCookie read those cached values back. Failed clubauth requests go
 * to handleInvalidAccessToken, which either refreshes the token and rebuilds the cookies or sends
 * the user to login. handleOverdueTokenPage does the same refresh when the WebView reaches the
 * expired-session page, then reloads the page.
 */
package com.quavivik.browser.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.commbrowser.R;
import com.quavivik.common.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppConfig6;
import app.core.Logger;
import app.core.ToastUtil;

public class HJAccountHelper extends BaseHJAccountHelper {


    /**
     * Always wipes the current account cookie first, then rebuilds it. The cached cookie is reused
     * without a network request only when the expiry check passes and the cached token equals the
     * current user token; otherwise clubauth is requested again. The callback is handed on to
     * whichever path writes the cookie.
     */
    public static void syncAccount(final Context context, final SimpleCallback callback) {
        Logger.debug("KKK -> syncAccount ");
        removeAccountCookie(context);
        if (AccountIntruder.getInstance().isLogin()) {
            final String previousDomain = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
            final String previousCookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
            final String previousToken = PreferenceHelper.getInstance(context).getString("js_web_view_token", "");
            final String previousCookieValue = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_value", "");
            final long previousCookieExpire = PreferenceHelper.getInstance(context).getLong("js_web_view_account_cookie_expire_at", 0L);
            Logger.debug("KKK previousDomain: " + previousDomain + " previousCookieName: "
                    + previousCookieName);
            // This reverses the comma join made in handleClubAuthCookieSuccess, so "a.com,b.com"
            // becomes [a.com, b.com]. An empty stored value gives a list with one empty string,
            // not an empty list.
            String[] domainArray = previousDomain.split(",");
            List<String> previousDomains = new ArrayList<>();
            Collections.addAll(previousDomains, domainArray);
            //cookie未过期直接写入
            if (WebBrowserAccountHelper.instance().checkCookieExpiry("check_in_load_url")//cookie未过期然后token相同
                    && TextUtils.equals(previousToken, AccountIntruder.getInstance().getUserToken())) {
                // Reusing the cache also rewrites the same values into preferences and resets the
                // stored expiry.
                handleClubAuthCookieSuccess(context, previousCookieName, previousCookieValue, previousDomains, previousCookieExpire, callback);
            //cookie过期或token不同则重新请求clubauth
            } else {
                requestClubAuth(context, callback);
            }
        } else {
            // Logged out: only the user-agent cookie is written, and the old account cookie stays
            // removed by the call above.
            writeCookie(context, callback);
        }
    }


    /**
     * 当clubAuthCookie过期后,再次请求
     * 请求clubauth & 写cookie
     * @param context
     * @param callback
     */
    private static void requestClubAuth(final Context context, final SimpleCallback callback) {
        // On success the cookies are written. On failure the error code decides whether a token
        // refresh and a fresh clubauth request follow.
        AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCookieCallback() {
            @Override
            public void onSuccess(final String cookieName, final String cookieValue, final List<String> domains, final long expire) {
                handleClubAuthCookieSuccess(context, cookieName, cookieValue, domains, expire, callback);
            }

            @Override
            public void onFailure(int errorCode) {
                handleInvalidAccessToken(context, errorCode, callback);
            }
        });
    }

    /**
     * 处理clubauth成功，写入cookie
     * @param context
     * @param cookieName
     * @param cookieValue
     * @param domains
     * @param expire
     * @param callback
     */
    private static void handleClubAuthCookieSuccess(final Context context, final String cookieName, final String cookieValue, final List<String> domains, final long expire, final Callback callback) {
        // A null context returns before anything is written, and the callback is not finished.
        if (context == null) {
            return;
        }
        Logger.debug("KKK -> clubauth cookie: " + cookieName + ": " + domains + ": " + expire);
        String domain = "";
        // The instance must be created before CookieSyncManager.getInstance() below, which throws
        // IllegalStateException if createInstance was never called.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        // Both cookies are set on every domain while the domains are joined with commas. For
        // example [a, b] gives "a,b" with no trailing comma, which is the form syncAccount and
        // removeAccountCookie split.
        for (int index = 0; index < domains.size(); index++) {
            CookieManager.getInstance().setCookie(domains.get(index), cookieName + "=" + cookieValue);
            CookieManager.getInstance().setCookie(domains.get(index), "HJUserAgent=" + AppConfig6.getInstance().getUserAgent());
            domain += domains.get(index);
            if (index < domains.size() - 1) {
                domain += ",";
            }
        }
        CookieSyncManager.getInstance().sync();
        // The callback runs before the expiry and preference writes below. Anything it reads from
        // them still holds the earlier values.
        if (callback != null) {
            callback.finish();
        }
        //写cookie的同时记录下过期时间
        WebBrowserAccountHelper.instance().setCookieExpiry(expire);
        //记下相关信息
        PreferenceHelper.getInstance(context).putString("js_web_view_token", AccountIntruder.getInstance().getUserToken());
        PreferenceHelper.getInstance(context).putString("js_web_view_domains", domain);
        PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_name", cookieName);
        PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_value", cookieValue);
        PreferenceHelper.getInstance(context).putLong("js_web_view_account_cookie_expire_at", expire);
    }

    /**
     * 处理access token 过期或者失效
     *
     * @param context
     * @param errorCode
     * @param callback
     */
    public static void handleInvalidAccessToken(final Context context, int errorCode, final Callback callback) {
        // Only the error code that AccountIntruder reports for an invalid access token starts a
        // refresh. Any other code finishes the callback with no cookie written.
        if (AccountIntruder.getInstance().getInvalidAccessTokenCode() == errorCode) {
            AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
                @Override
                public void onSuccess() {
                    // After a successful refresh the cookies are rebuilt from scratch through a
                    // new clubauth request, not from the cache.
                    handleWebAccountInfoCookie(context, callback);
                }

                @Override
                public void onFailure() {
                    // The callback is finished on this path and on the null-context return.
                    if (context == null) {
                        if (callback != null) {
                            callback.finish();
                        }
                        return;
                    }
                    /** token 过期 -> 弹toast提示 -> 关闭试读 -> 跳转登录 -> 移除webview的cookie */
                    ToastUtil.show(context, context.getString(R.string.vaild_token_to_login));
                    AccountIntruder.getInstance().closeTrial();
                    AccountIntruder.getInstance().startLoginActivity(context);
                    removeAccountCookie(context);
                    if (callback != null) {
                        callback.finish();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.finish();
            }
        }
    }


    /**
     * 非登录写cookie
     *
     * @param context
     * @param callback
     */
    private static void writeCookie(Context context, final Callback callback) {
        // A null context returns without finishing the callback.
        if (context == null) {
            return;
        }
        Logger.debug("writeCookie");
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        // DOMAINS comes from the base class and is the fixed domain set for logged-out users.
        for (String domain : DOMAINS) {
            CookieManager.getInstance().setCookie(domain, "HJUserAgent=" + AppConfig6.getInstance().getUserAgent());
        }
        CookieSyncManager.getInstance().sync();
        if (callback != null) {
            callback.finish();
        }
    }

    /**
     * 设置webview内容并且同步COOKIE。如果为登录状态则请求clubauth，未登录则拼USERAGENT
     *
     * @param context
     * @param callback
     */
    public static void handleWebAccountInfoCookie(final Context context, final Callback callback) {
        // Unlike syncAccount, this neither clears existing cookies nor consults the cached cookie.
        // It always requests clubauth while logged in.
        if (AccountIntruder.getInstance().isLogin()) {
            AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCookieCallback() {
                @Override
                public void onSuccess(final String cookieName, final String cookieValue, final List<String> domains, final long expire) {
                    handleClubAuthCookieSuccess(context, cookieName, cookieValue, domains, expire, callback);
                }

                @Override
                public void onFailure(int errorCode) {
                    handleInvalidAccessToken(context, errorCode, callback);
                }
            });
        } else {
            writeCookie(context, callback);
        }
    }

    /**
     * 移除COOKIE
     *
     * @param context
     */
    public static void removeAccountCookie(Context context) {
        if (context == null) {
            return;
        }
        Logger.debug("KKK removeAccountCookie");
        // Sync is started so that removeSessionCookie and the writes below reach storage.
        // removeSessionCookie drops every session cookie in the store, not only the account
        // cookie.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieManager.getInstance().setAcceptCookie(true);
        // The stored preferences are read but not cleared, so syncAccount can still find the
        // cached values after this call.
        String domain = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
        String cookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
        if (!TextUtils.isEmpty(domain)) {
            String[] domainArray = domain.split(",");
            for (int index = 0; index < domainArray.length; index++) {
                // Each recorded domain gets the account cookie reset to an empty value. For
                // example, domains "a,b" and name "n" set "n=" on a and on b. When no domains are
                // stored, nothing beyond the session-cookie removal happens.
                CookieManager.getInstance().setCookie(domainArray[index], cookieName + "=");
            }
        }
    }


    /**
     * 判断cookie是否过期，过期则重新请求clubauth
     *
     * @param context Context
     * @param msg     调用方标识
     */
    public static void refreshClubAuthForNeed(final Context context, final String msg) {
        //已登录
        if (AccountIntruder.getInstance().isLogin()) {
            // Runs only while logged in and only when the expiry check for this caller tag fails.
            // The callback just logs, so callers are not told when the refresh completes.
            if (!WebBrowserAccountHelper.instance().checkCookieExpiry(msg)) {
                Logger.debug("KKK clubauth invalid");
                requestClubAuth(context, new SimpleCallback() {
                    @Override
                    public void finish() {
                        Logger.debug("KKK refresh clubAuth when needed finish");
                    }
                });
            }
        }
    }

    /**
     * 在主线程处理过期提示页面：重新拉取token、写cookie，然后重新加载url
     * @param activity
     * @param webView
     * @param url
     * @param originalUrl
     * @param refreshTokenListener
     * @param callback
     */
    public void interceptUrl(final Context activity, final WebView webView, final String url, final String originalUrl, final OnRefreshTokenListener refreshTokenListener, final SimpleCallback callback) {
        // Posting to the main looper runs the token refresh and WebView work on the UI thread,
        // whatever thread this is called from.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleOverdueTokenPage(activity, webView, url, originalUrl, refreshTokenListener, callback);
            }
        });
    }

    /**
     * 重新拉取token、写cookie，然后重新加载url.
     */
    public static void handleOverdueTokenPage(final Context context, final WebView webView, final String url, final String originalUrl, final OnRefreshTokenListener onRefreshTokenListener, final SimpleCallback callback) {
        // Nothing happens, and neither the listener nor the callback is called, when either
        // argument is null.
        if (context == null || webView == null) {
            return;
        }
        /**当访问页面的url为过期提示页面时，处理方法如下：
         * 重新获取access token。
         * 重新同步cookie;
         * 在成功时，加载正确的url
         */
        if (url != null && url.contains("pass.example/m/expired.aspx")) {
            String loadUrl = "";
            // The target is the text after the first "returnurl=", taken as it stands with no
            // decoding. For example "…expired.aspx?returnurl=X" yields "X". Without the key,
            // loadUrl stays empty and originalUrl is loaded instead.
            String[] returnUrls = url.split("returnurl=");
            if (returnUrls.length > 1) {
                loadUrl = returnUrls[1];
            }
            final String finalLoadUrl = loadUrl;
            AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
                @Override
                public void onSuccess() {
                    // The listener is told the refresh finished before the cookies are rewritten.
                    if (onRefreshTokenListener != null) {
                        onRefreshTokenListener.onComplete();
                    }
                    // When logged in, the cookie is written asynchronously; the load below starts
                    // once the cookie sync has finished.
                    HJAccountHelper.handleWebAccountInfoCookie(context, new SimpleCallback() {
                        @Override
                        public void finish() {
                            if (callback != null) {
                                callback.finish();
                            }
                            // Posting to the WebView keeps loadUrl on its own thread, whatever
                            // thread finish() arrives on.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 加载returnurl，没有则加载原始url
                                    WebViewUtils.loadUrlWithHeaders(context, webView, TextUtils.isEmpty(finalLoadUrl) ? originalUrl : finalLoadUrl);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // On this path no page is reloaded. The caller's callback goes to
                    // handleWebAccountInfoCookie and is finished only through that call.
                    ToastUtil.show(context, context.getString(com.quavivik.browser.R.string.vaild_token_to_login));
                    AccountIntruder.getInstance().closeTrial();
                    AccountIntruder.getInstance().startLoginActivity(context);
                    handleWebAccountInfoCookie(context, callback);
                    removeAccountCookie(context);
                    if (onRefreshTokenListener != null) {
                        onRefreshTokenListener.onComplete();
                    }
                }
            });
        }
    }
}
