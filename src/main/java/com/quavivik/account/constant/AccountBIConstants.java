package com.quavivik.account.constant;

/**
 * Names under which the account pages report to BI.
 */
public final class AccountBIConstants {
    /** The page of the account's web pages (the JS web view activity). */
    public static final String WEB_BROWSER_ACTIVITY_NAME = "JSWebViewActivity";

    private AccountBIConstants() {
    }
}
