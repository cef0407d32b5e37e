/*
 * Same cookie-based user-info request as RequestUserInfoByAuthCookieRunnable, but sent through
 * requestUserInfoByAuthCookieVolley with an APICallbackWithRequest callback.
 */
package com.quavivik.account.api

import com.quavivik.account.api.model.APICallbackWithRequest

internal class RequestUserInfoByAuthCookieVolleyRunnable(
    private val authCookie: String,
    private val callback: APICallbackWithRequest<*>
) : Runnable {
    override fun run() {
        AccountAPI.requestUserInfoByAuthCookieVolley(AccountAPI.normalURL, authCookie, callback)
    }
}
