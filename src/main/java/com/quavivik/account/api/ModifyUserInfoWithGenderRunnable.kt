/*
 * Runs the AccountAPI.modifyUserInfo overload that takes a Gender; the access token comes first
 * here, unlike ModifyUserInfoRunnable's call, followed by nickname, birthday, gender and
 * signature.
 */
package com.quavivik.account.api

import app.core.HJAPICallback
import com.quavivik.account.api.model.Gender

internal class ModifyUserInfoWithGenderRunnable(private val accessToken: String, private val nickName: String, private val birthday: String, private val gender: Gender, private val signature: String, private val callback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.modifyUserInfo(AccountAPI.normalURL, accessToken, nickName, birthday, gender, signature, callback)
    }
}
