/*
 * Same SMS auth-code send as SendSmsAuthCodeRunnable, but the caller supplies msgType instead of
 * the fixed 1, still at normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class SendSmsAuthCodeWithTypeRunnable(private val smsAuthType: Int, private val msgType: Int, private val phoneNum: String, private val mCallback: HJAPICallback<*>) : Runnable {
    override fun run() {
        AccountAPI.sendSMSAuthCode(AccountAPI.normalURL, smsAuthType, msgType, phoneNum, mCallback)
    }
}
