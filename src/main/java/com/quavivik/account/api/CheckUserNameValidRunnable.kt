/*
 * Runs AccountAPI.checkUserNameValid for the stored user name; no token is passed, only the name
 * and callback.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class CheckUserNameValidRunnable(private val userName: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.checkUserNameValid(AccountAPI.normalURL, userName, callback)
    }
}
