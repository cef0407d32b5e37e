package com.quavivik.account.api

import app.core.HJAPICallback

/**
 * Every run() call repeats the same request with the values given at construction.
 */
internal class CheckMobileValidRunnable(private val mobile: String, private val token: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        // The mobile number is passed to checkEmailValid.
        AccountAPI.checkEmailValid(AccountAPI.normalURL, mobile, token, callback)
    }
}
