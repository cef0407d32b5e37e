/*
 * Holds a token and, when run, calls AccountAPI.unbindMobileForTest at normalURL with the given
 * callback.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class UnbindMobileForTestRunnable(
    private val token: String,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.unbindMobileForTest(AccountAPI.normalURL, token, callback)
    }
}
