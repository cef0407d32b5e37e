/*
 * Defers setting the given password through AccountAPI at normalURL until the Runnable is run.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class SetPasswordRunnable(private val password: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.setPassword(AccountAPI.normalURL, password, callback)
    }
}
