package com.quavivik.browser.account;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppConfig6;

/**
 * The browser's view of the app's account, through the AccountHandler that the app sets. Until one
 * is set, the user and token that the app keeps in AppConfig6 are read, and the calls that need the
 * account service fail.
 */
public class AccountIntruder {
    /** The account service's code for an expired access token. */
    public static final int DEFAULT_INVALID_ACCESS_TOKEN_CODE = -2;

    private static final AccountIntruder INSTANCE = new AccountIntruder();

    private AccountHandler mAccountHandler;

    public static AccountIntruder getInstance() {
        return INSTANCE;
    }

    public void setAccountHandler(AccountHandler accountHandler) {
        mAccountHandler = accountHandler;
    }

    public boolean isLogin() {
        if (mAccountHandler != null) {
            return mAccountHandler.isLogin();
        }
        return AppConfig6.getInstance().getUserId() > 0 && !TextUtils.isEmpty(getUserToken());
    }

    public String getUserToken() {
        if (mAccountHandler != null) {
            return mAccountHandler.getUserToken();
        }
        return AppConfig6.getInstance().getAccessToken();
    }

    public int getInvalidAccessTokenCode() {
        return mAccountHandler != null ? mAccountHandler.getInvalidAccessTokenCode() : DEFAULT_INVALID_ACCESS_TOKEN_CODE;
    }

    public void requestClubAuth(AccountHandler.RequestClubAuthCookieCallback callback) {
        if (mAccountHandler != null) {
            mAccountHandler.requestClubAuth(callback);
        } else if (callback != null) {
            callback.onFailure(0);
        }
    }

    public void refreshToken(AccountHandler.Callback callback) {
        if (mAccountHandler != null) {
            mAccountHandler.refreshToken(callback);
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    public void closeTrial() {
        if (mAccountHandler != null) {
            mAccountHandler.closeTrial();
        }
    }

    public void startLoginActivity(Context context) {
        if (mAccountHandler != null) {
            mAccountHandler.startLoginActivity(context);
        }
    }
}
