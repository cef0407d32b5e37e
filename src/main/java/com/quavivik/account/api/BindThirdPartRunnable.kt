/*
 * Defers AccountAPI.bindThirdPart until run, then passes the platform code, openId, both tokens
 * and callback unchanged after AccountAPI.normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class BindThirdPartRunnable(private val thirdPlatform: Int, private val openId: String, private val thirdAccessToken: String, private val token: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.bindThirdPart(AccountAPI.normalURL, thirdPlatform, openId, thirdAccessToken, token, callback)
    }
}
