/*
 * Bundles account and token so a reset-password call to AccountAPI at normalURL can run later.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class ResetPasswordRunnable(
    private val account: String,
    private val token: String,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.resetPassword(AccountAPI.normalURL, account, token, callback)
    }
}
