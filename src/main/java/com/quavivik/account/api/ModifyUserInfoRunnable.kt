/*
 * Runs the AccountAPI.modifyUserInfo overload that takes user name, email and then token, after
 * AccountAPI.normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class ModifyUserInfoRunnable(private val userName: String, private val email: String, private val token: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.modifyUserInfo(AccountAPI.normalURL, userName, email, token, callback)
    }
}
