/*
 * Holds both validToken and token and, on run, asks AccountAPI at normalURL to send the
 * reset-password email.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class SendResetPasswordEmailRunnable(
    private val validToken: String,
    private val token: String,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.sendResetPasswordEmail(AccountAPI.normalURL, validToken, token, callback)
    }
}
