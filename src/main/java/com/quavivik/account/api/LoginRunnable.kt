/*
 * Deferred login: run forwards account, raw password, SMS code and callback to AccountAPI.login
 * with AccountAPI.normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class LoginRunnable(private val account: String, private val rawPassword: String, private val smsCode: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.login(AccountAPI.normalURL, account, rawPassword, smsCode, callback)
    }
}
