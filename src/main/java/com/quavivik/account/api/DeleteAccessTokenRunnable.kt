/*
 * Wraps AccountAPI.deleteAccessToken; run sends account, raw password and access token in that
 * order after AccountAPI.normalURL, callback last.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class DeleteAccessTokenRunnable(private val account: String, private val rawPassword: String, private val accessToken: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.deleteAccessToken(AccountAPI.normalURL, account, rawPassword, accessToken, callback)
    }
}
