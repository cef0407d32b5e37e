/*
 * Defers a guest-account request to AccountAPI at normalURL until run is called.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RequestGuestAccountRunnable(
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.requestGuestAccount(AccountAPI.normalURL, callback)
    }
}
