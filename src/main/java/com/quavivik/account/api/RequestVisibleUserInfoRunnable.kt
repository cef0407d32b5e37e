/*
 * Stores a token and, when run, requests the visible user info from AccountAPI at normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RequestVisibleUserInfoRunnable(
    private val token: String,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.requestVisibleUserInfo(AccountAPI.normalURL, token, callback)
    }
}
