/*
 * Defers a user security-info request to AccountAPI at normalURL, needing only the callback.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RequestUserSecurityInfoRunnable(private val mCallback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.requestUserSecurityInfo(AccountAPI.normalURL, mCallback)
    }
}
