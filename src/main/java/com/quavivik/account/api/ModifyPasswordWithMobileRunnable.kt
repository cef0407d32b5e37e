/*
 * Defers AccountAPI.modifyPasswordWithMobile, passing validToken, token and smsCode in constructor
 * order; the two token Strings swap without any compile error.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class ModifyPasswordWithMobileRunnable(private val validToken: String, private val token: String, private val smsCode: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.modifyPasswordWithMobile(AccountAPI.normalURL, validToken, token, smsCode, callback)
    }
}
