/*
 * Runnable wrapper for AccountAPI.modifyNickName; the nickname comes before the access token in
 * both constructor and call.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class ModifyNickNameRunnable(private val nickName: String, private val accessToken: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.modifyNickName(AccountAPI.normalURL, nickName, accessToken, callback)
    }
}
