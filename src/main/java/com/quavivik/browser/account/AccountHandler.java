package com.quavivik.browser.account;

import android.content.Context;

import java.util.List;

/**
 * What the browser needs from the app's account: the login state and token, the club auth cookie
 * that logs pages in, token refresh, and the login screen.
 */
public interface AccountHandler {
    boolean isLogin();

    String getUserToken();

    /** The error code with which the server refuses an expired access token. */
    int getInvalidAccessTokenCode();

    void requestClubAuth(RequestClubAuthCookieCallback callback);

    void refreshToken(Callback callback);

    void closeTrial();

    void startLoginActivity(Context context);

    interface Callback {
        void onSuccess();

        void onFailure();
    }

    interface RequestClubAuthCookieCallback {
        void onSuccess(String cookieName, String cookieValue, List<String> domains, long expire);

        void onFailure(int errorCode);
    }
}
