/*
 * Wraps a finance-status request in a Runnable so it runs later against AccountAPI.normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RequestFinanceStatusRunnable(
    private val token: String,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.requestFinanceStatus(AccountAPI.normalURL, token, callback)
    }
}
