package com.quavivik.account.api;

/**
 * Entry point of the account web API (static calls). openCDN is set by HJAccountSDK; while it is
 * on, callbacks treat any status other than 200 as a CDN failure and run their fallback.
 */
public class AccountAPI {

    public static boolean openCDN = false;

    private AccountAPI() {
    }
}
