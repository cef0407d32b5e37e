/*
 * Defers an SMS auth-code send for phoneNum to AccountAPI at normalURL.
 */
package com.quavivik.account.api

import app.core.HJAPICallback

internal class SendSmsAuthCodeRunnable(private val smsAuthType: Int, private val phoneNum: String, private val mCallback: HJAPICallback<*>) : Runnable {
    override fun run() {
        // Passes a fixed 1 where SendSmsAuthCodeWithTypeRunnable passes its msgType.
        AccountAPI.sendSMSAuthCode(AccountAPI.normalURL, smsAuthType, 1, phoneNum, mCallback)
    }
}
