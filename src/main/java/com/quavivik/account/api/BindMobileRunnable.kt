/*
 * Wraps a mobile-binding call in a Runnable; run passes AccountAPI.normalURL, token, mobile,
 * smsCode and callback to AccountAPI.bindMobile.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class BindMobileRunnable(private val token: String, private val mobile: String, private val smsCode: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.bindMobile(AccountAPI.normalURL, token, mobile, smsCode, callback)
    }
}
