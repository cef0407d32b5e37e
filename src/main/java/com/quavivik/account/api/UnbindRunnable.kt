/*
 * Defers unbinding thirdPlatform via AccountAPI at normalURL; token may be null and is passed on
 * as is.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class UnbindRunnable(
    private val thirdPlatform: Int,
    private val token: String?,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.unbind(AccountAPI.normalURL, thirdPlatform, token, callback)
    }
}
