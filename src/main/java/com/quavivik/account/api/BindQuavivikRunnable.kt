/*
 * Holds the arguments for AccountAPI.bindQuavivik so the call can be handed to any executor; run
 * forwards them in constructor order after AccountAPI.normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

/**
 * rawPassword is kept and forwarded exactly as given, with no hashing or checks in this class.
 */
internal class BindQuavivikRunnable(private val thirdPlatform: Int, private val openId: String, private val userName: String, private val rawPassword: String, private val token: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.bindQuavivik(AccountAPI.normalURL, thirdPlatform, openId, userName, rawPassword, token, callback)
    }
}
