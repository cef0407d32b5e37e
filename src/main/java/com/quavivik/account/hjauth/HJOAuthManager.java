package com.quavivik.account.hjauth;

import android.content.Context;

import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;

import java.util.Map;

import app.core.Logger;

/**
 * Authorization with one of the maker's own platforms: its authorization page opens in the app's
 * browser, and the code that page sends back (oauth_sendCode) goes to the callback of the login page
 * that asked for it. Only the latest request waits for a code.
 */
public final class HJOAuthManager {

    public static final HJOAuthManager INSTANCE = new HJOAuthManager();

    private IHJAuthCallback mCallback;

    private HJOAuthManager() {
    }

    public void openHJOAuth(Context context, String platform, String url, IHJAuthCallback callback) {
        Logger.log("open HJ OAuth of " + platform + ": " + url);
        mCallback = callback;
        HJWebBrowserSDK.getInstance().start(context, url, new LoginJSEvent(), null);
    }

    public void notifyHJOAuthCode(Map<String, String> codeInfo) {
        IHJAuthCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onGetHJAuthCode(codeInfo);
        }
    }
}
