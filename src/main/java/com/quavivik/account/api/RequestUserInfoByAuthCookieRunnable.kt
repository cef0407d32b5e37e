/*
 * Captures an auth cookie and, on run, requests the matching user info from AccountAPI at
 * normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RequestUserInfoByAuthCookieRunnable(
    private val authCookie: String,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.requestUserInfoByAuthCookie(AccountAPI.normalURL, authCookie, callback)
    }
}
