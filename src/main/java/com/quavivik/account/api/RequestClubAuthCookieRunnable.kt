/*
 * Runnable that calls AccountAPI.requestClubAuthCookie with AccountAPI.normalURL, the access token
 * and callback.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RequestClubAuthCookieRunnable(private val accessToken: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.requestClubAuthCookie(AccountAPI.normalURL, accessToken, callback)
    }
}
