/*
 * Keeps the web view's cookie store in step with the account's login state. When a user is logged
 * in, an auth cookie is either replayed from preferences or requested fresh through
 * AccountIntruder; when nobody is logged in, only a user-agent cookie is set on the base DOMAINS.
 * Each successful cookie is written to every returned domain and cached under the js_web_view_*
 * preference keys, which removeAccountCookie later reads to blank the same cookie. A failure whose
 * status matches the invalid-token code triggers a token refresh and a retry, or a login prompt if
 * the refresh fails.
 */
package com.quavivik.browser.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.commbrowser.R;
import com.quavivik.common.preference.PreferenceHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppConfig6;
import app.core.Logger;
import app.core.ToastUtil;

public class X5HJAccountHelper extends BaseHJAccountHelper {

	/**
	 * Clears the old account cookie first. The cached cookie is reused only when the expiry check
	 * passes and the cached token equals the current user token; in any other case the server is
	 * asked again.
	 */
	public static void syncAccount(final Context context, final SimpleCallback callback) {

		Logger.d("KKK -> syncAccount ");

		removeAccountCookie(context);
		if (AccountIntruder.getInstance().isLogin()) {

			// Missing keys fall back to empty strings and an expiry of 0.
			final String previousDomains = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
			final String previousCookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");
			final String previousToken = PreferenceHelper.getInstance(context).getString("js_web_view_token", "");
			final String previousCookieValue = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_value", "");
			final Long expireAt = PreferenceHelper.getInstance(context).getLong("js_web_view_account_cookie_expire_at", 0L);

			Logger.d("KKK previousDomain: " + previousDomains + " previousCookieName: " + previousCookieName);

			// Domains were saved as one comma-joined string, so splitting restores the list; for
			// example, "a.com,b.com" gives two entries.
			String[] previousDomainsArray = previousDomains.split(",");

			List<String> previousDomainsList = new ArrayList<>();
			Collections.addAll(previousDomainsList, previousDomainsArray);

			// A token change since the cache was written means the stored cookie belongs to
			// another session, so both conditions must hold.
			if (WebBrowserAccountHelper.instance().checkCookieExpiry("check_in_load_url") &&
					TextUtils.equals(previousToken, AccountIntruder.getInstance().getUserToken())) {
				handleClubAuthCookieSuccess(context, previousCookieName, previousCookieValue, previousDomainsList, expireAt, callback);
			} else {
				requestClubAuth(context, callback);
			}

		} else {
			writeCookie(context, callback);
		}
	}

	/**
	 * Success writes and caches the new cookie; failure passes the server status code to
	 * handleInvalidAccessToken.
	 */
	private static void requestClubAuth(final Context context, final SimpleCallback callback) {
		AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCookieCallback() {
			@Override
			public void onSuccess(String cookieName, String cookieValue, List<String> domains, long expireAt) {
				handleClubAuthCookieSuccess(context, cookieName, cookieValue, domains, expireAt, callback);

			}

			@Override
			public void onFailure(int statusCode) {
				handleInvalidAccessToken(context, statusCode, callback);
			}
		});
	}

	/**
	 * Writes name=value and an HJUserAgent cookie for each domain, flushes the store and signals
	 * the callback, then caches the token, domains, name, value and expiry so syncAccount can
	 * replay them. With a null context it returns before all of this, so the callback never runs.
	 */
	private static void handleClubAuthCookieSuccess(final Context context, String cookieName, String cookieValue, List<String> domains, long expireAt, final Callback callback) {
		if(context == null) {
			return;
		}
		Logger.d("KKK -> clubauth cookie: " + cookieName + ": " + domains + ": " + expireAt);

		// Joined without a trailing comma, so [a, b] becomes "a,b", which matches the split in
		// syncAccount and removeAccountCookie.
		String domainString = "";

		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(true);

		for (int i = 0; i < domains.size(); i++) {
			CookieManager.getInstance().setCookie(domains.get(i), cookieName + "=" + cookieValue);
			CookieManager.getInstance().setCookie(domains.get(i), "HJUserAgent=" + AppConfig6.getInstance().getUserAgent());

			domainString += domains.get(i);

			if (i < domains.size() - 1) {
				domainString += ",";
			}
		}

		CookieSyncManager.getInstance().sync();

		// The callback fires before the preference writes below, so code run synchronously from
		// finish still reads the previous cached values.
		if (callback != null) {
			callback.finish();
		}

		WebBrowserAccountHelper.instance().setCookieExpiry(expireAt);

		PreferenceHelper.getInstance(context).putString("js_web_view_token", AccountIntruder.getInstance().getUserToken());
		PreferenceHelper.getInstance(context).putString("js_web_view_domains", domainString);
		PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_name", cookieName);
		PreferenceHelper.getInstance(context).putString("js_web_view_account_cookie_value", cookieValue);
		PreferenceHelper.getInstance(context).putLong("js_web_view_account_cookie_expire_at", expireAt);
	}

	/**
	 * Only the status the account layer reports as an invalid access token starts a refresh; any
	 * other failure just finishes the callback without writing cookies. A refresh that fails shows
	 * a message, closes the trial, opens login and removes the stale cookie.
	 */
	public static void handleInvalidAccessToken(final Context context, int statusCode, final Callback callback) {
		if (AccountIntruder.getInstance().getInvalidAccessTokenCode() == statusCode) {
			AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
				@Override
				public void onSuccess() {
					handleWebAccountInfoCookie(context, callback);
				}

				@Override
				public void onFailure() {

					if(context == null) {
						return;
					}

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
	 * Sets only the user-agent cookie, once on each entry of DOMAINS.
	 */
	private static void writeCookie(final Context context, final Callback callback) {
		if(context == null) {
			return;
		}
		Logger.d("writeCookie");

		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(true);

		for (int i = 0; i < DOMAINS.length; i++) {
			CookieManager.getInstance().setCookie(DOMAINS[i], "HJUserAgent=" + AppConfig6.getInstance().getUserAgent());
		}

		CookieSyncManager.getInstance().sync();

		if (callback != null) {
			callback.finish();
		}
	}

	/**
	 * Makes the same login decision as syncAccount but skips the cache check and the prior
	 * removal, so a logged-in user always triggers a new request.
	 */
	public static void handleWebAccountInfoCookie(final Context context, final Callback callback) {
		if(AccountIntruder.getInstance().isLogin()) {
			AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCookieCallback() {
				@Override
				public void onSuccess(String cookieName, String cookieValue, List<String> domains, long expireAt) {
					handleClubAuthCookieSuccess(context, cookieName, cookieValue, domains, expireAt, callback);
				}

				@Override
				public void onFailure(int statusCode) {
					handleInvalidAccessToken(context, statusCode, callback);
				}
			});
		} else {
			writeCookie(context, callback);
		}
	}

	//移除Cookie
	public static void removeAccountCookie(final Context context) {

		if(context == null){
		    return;
        }

		Logger.d("KKK removeAccountCookie");

		// Session cookies are removed first; the cached auth cookie is then set to an empty value
		// on each cached domain. The cached preferences themselves are left untouched, which is
		// why syncAccount can still read them right after calling this.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		CookieSyncManager.getInstance().sync();
		CookieManager.getInstance().setAcceptCookie(true);

		String previousDomains = PreferenceHelper.getInstance(context).getString("js_web_view_domains", "");
		String previousCookieName = PreferenceHelper.getInstance(context).getString("js_web_view_account_cookie_name", "");

		if (!TextUtils.isEmpty(previousDomains)) {

			String[] previousDomainsArray = previousDomains.split(",");

			for (int i = 0; i < previousDomainsArray.length; i++) {
				CookieManager.getInstance().setCookie(previousDomainsArray[i], previousCookieName + "=");
			}
		}
	}

	/**
	 * 登录凭证失效时重新请求，刷新登录凭证有效性
	 */
	public static void refreshClubAuthForNeed(final Context context, final String weblink) {
		// Does nothing for logged-out users, or while the expiry check for weblink passes;
		// otherwise it requests a new cookie and only logs when done.
		Logger.d("KKK refreshClubAuthForNeed");
		if (!AccountIntruder.getInstance().isLogin() ) {
			return;
		}
		if (!WebBrowserAccountHelper.instance().checkCookieExpiry(weblink)) {
			Logger.d("KKK clubauth invalid");
			requestClubAuth(context, new SimpleCallback() {
				@Override
				public void finish() {
					Logger.d("KKK refresh clubAuth when needed finish");
				}
			});
		}
	}

    /**
     * 拦截url
     */
    public void interceptUrl(final Context activity, X5HJWebView webView, String url, final String originalUrl, final OnRefreshTokenListener onRefreshTokenListener, final SimpleCallback callback) {
		// Posting means handling runs later on the main thread, even when this is already called
		// from it.
		Handler mainHandler = new Handler(activity.getMainLooper());
		final X5HJWebView webViewCopy = webView;
		final String urlCopy = url;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleOverdueTokenPage(activity, webViewCopy, urlCopy, originalUrl, onRefreshTokenListener, callback);
			}
		});
	}

	/**
	 * Reacts only to the token-expired page. The text after "returnurl=" names the page to reopen,
	 * so "...?returnurl=x" gives "x"; if the marker is missing, originalUrl is loaded instead. The
	 * load is posted only after the cookies have been rebuilt, so the page is requested with them
	 * in place.
	 */
	private static void handleOverdueTokenPage(final Context context, final X5HJWebView webView, final String url, final String originalUrl, final OnRefreshTokenListener onRefreshTokenListener, final SimpleCallback callback) {

		if(context == null || webView == null){
		    return;
        }

		if (url != null && url.contains("pass.site.example/m/expired.aspx")) {
            String[] params = url.split("returnurl=");

            final String returnUrl = params.length > 1 ? params[1] : "";

            AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {

                @Override
                public void onSuccess() {

                    if (onRefreshTokenListener != null) {
                        onRefreshTokenListener.onComplete();
                    }

                    handleWebAccountInfoCookie(context, new SimpleCallback() {
                        @Override
                        public void finish() {
                            if (callback != null) {
                                callback.finish();
                            }
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    X5WebViewUtils.loadUrlWithHeaders(context, webView, TextUtils.isEmpty(returnUrl) ? originalUrl : returnUrl);
                                }
                            });
                        }
                    });

                }

                @Override
                public void onFailure() {
                    // The listener is notified on both branches, so the caller learns that the
                    // refresh attempt ended either way.
                    ToastUtil.show(context, context.getString(com.quavivik.x5browser.R.string.vaild_token_to_login));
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
