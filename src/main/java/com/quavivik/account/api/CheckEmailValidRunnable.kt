/*
 * Runnable form of AccountAPI.checkEmailValid; email comes before token in both the constructor
 * and the call.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class CheckEmailValidRunnable(private val email: String, private val token: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.checkEmailValid(AccountAPI.normalURL, email, token, callback)
    }
}
