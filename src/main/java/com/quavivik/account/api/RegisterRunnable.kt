/*
 * Holds the registration fields and, when run, passes user name, raw password, email, mobile and
 * SMS code to AccountAPI.register after AccountAPI.normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RegisterRunnable(private val userName: String, private val rawPassword: String, private val email: String, private val mobile: String, private val smsCode: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.register(AccountAPI.normalURL, userName, rawPassword, email, mobile, smsCode, callback)
    }
}
