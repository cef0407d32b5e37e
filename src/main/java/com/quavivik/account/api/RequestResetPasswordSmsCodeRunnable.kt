/*
 * Packages a reset-password SMS code request with its validToken so it can be issued later through
 * AccountAPI at normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RequestResetPasswordSmsCodeRunnable(
    private val validToken: String,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.requestResetPasswordSMSCode(AccountAPI.normalURL, validToken, callback)
    }
}
