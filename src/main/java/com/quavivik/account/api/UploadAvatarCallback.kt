/*
 * Wraps a RequestCallback: success bodies go to AccountAPI.handleAvatarUploadResponse with the
 * wrapped callback, and failures pass straight to it.
 */
package com.quavivik.account.api

import app.core.RequestCallback

class UploadAvatarCallback(private val callback: RequestCallback) : RequestCallback {

    /**
     * Start and finish events are swallowed, not forwarded to the wrapped callback.
     */
    override fun onRequestStart() {}

    override fun onRequestSuccess(httpStatus: Int, result: String) {
        AccountAPI.handleAvatarUploadResponse(result, callback)
    }

    override fun onRequestFinish() {}

    override fun onRequestFail(httpStatus: Int, message: String?, e: Throwable?) {
        callback.onRequestFail(httpStatus, message, e)
    }
}
