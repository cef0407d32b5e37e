package com.quavivik.account.api

import app.core.HJAPICallback

internal class UpdateNickNameRunnable(
    private val nickName: String,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.updateNickName(AccountAPI.normalURL, nickName, callback)
    }
}
