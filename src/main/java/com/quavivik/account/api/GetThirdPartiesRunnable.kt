/*
 * Runnable that calls AccountAPI.getThirdParties with AccountAPI.normalURL, the stored token and
 * callback.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class GetThirdPartiesRunnable(private val token: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.getThirdParties(AccountAPI.normalURL, token, callback)
    }
}
