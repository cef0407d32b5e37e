/*
 * Holds the nine values for a third-party login and, when run, forwards them by position to
 * AccountAPI.loginFromThirdPart after AccountAPI.normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

/**
 * openId, accessToken and refreshToken are all Strings, and expireIn, authType and thirdParty all
 * Ints, so swapped arguments still compile.
 */
internal class LoginFromThirdPartRunnable(private val openId: String, private val accessToken: String, private val refreshToken: String, private val expireIn: Int, private val authType: Int, private val thirdParty: Int, private val userName: String, private val isRegisterWithThirdPart: Int, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.loginFromThirdPart(AccountAPI.normalURL, openId, accessToken, refreshToken, expireIn, authType, thirdParty, userName, isRegisterWithThirdPart, callback)
    }
}
