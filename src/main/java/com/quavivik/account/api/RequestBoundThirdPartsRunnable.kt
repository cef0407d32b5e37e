/*
 * Runnable that calls AccountAPI.requestBoundThirdParts with AccountAPI.normalURL, the token and
 * callback.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RequestBoundThirdPartsRunnable(private val token: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.requestBoundThirdParts(AccountAPI.normalURL, token, callback)
    }
}
