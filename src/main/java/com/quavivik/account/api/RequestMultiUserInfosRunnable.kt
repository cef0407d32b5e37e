/*
 * Holds an array of user IDs and, when run, asks AccountAPI for their infos at normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class RequestMultiUserInfosRunnable(
    private val userIds: LongArray,
    private val callback: HJAPICallback<*>
) : Runnable {
    override fun run() {
        AccountAPI.requestMultiUserInfos(AccountAPI.normalURL, userIds, callback)
    }
}
