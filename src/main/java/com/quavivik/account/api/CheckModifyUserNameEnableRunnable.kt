/*
 * Runs AccountAPI.checkModifyUserNameEnable with AccountAPI.normalURL and the stored token,
 * passing callback through unchanged.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class CheckModifyUserNameEnableRunnable(private val token: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.checkModifyUserNameEnable(AccountAPI.normalURL, token, callback)
    }
}
