/*
 * Runs AccountAPI.loginWithMD5Password with the account and md5Password exactly as given; no
 * hashing happens in this class.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class LoginWithMD5PasswordRunnable(private val account: String, private val md5Password: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.loginWithMD5Password(AccountAPI.normalURL, account, md5Password, callback)
    }
}
