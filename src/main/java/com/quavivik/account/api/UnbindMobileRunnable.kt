/*
 * Pairs a token with an SMS code and, on run, asks AccountAPI at normalURL to unbind the mobile.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class UnbindMobileRunnable(
    private val token: String,
    private val smsCode: String,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.unbindMobile(AccountAPI.normalURL, token, smsCode, callback)
    }
}
