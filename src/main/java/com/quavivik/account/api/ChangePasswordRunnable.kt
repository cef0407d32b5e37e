/*
 * Packages a password change as a Runnable; run forwards token, old and new passwords and callback
 * to AccountAPI.changePassword.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class ChangePasswordRunnable(private val token: String, private val oldPassword: String, private val newPassword: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.changePassword(AccountAPI.normalURL, token, oldPassword, newPassword, callback)
    }
}
