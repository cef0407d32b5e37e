/*
 * Runs AccountAPI.refreshToken with AccountAPI.normalURL and the stored refresh token, passing
 * callback along.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RefreshTokenRunnable(private val refreshToken: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.refreshToken(AccountAPI.normalURL, refreshToken, callback)
    }
}
