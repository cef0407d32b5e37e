/*
 * Compresses an image in the background step, then hands the compressed result to
 * AccountAPI.uploadAvatar in the foreground step.
 */
package com.quavivik.account.api

import app.core.BackgroundTask
import app.core.ImageCompressor2
import app.core.RequestCallback

/**
 * arg must be a String, otherwise the cast throws ClassCastException during construction.
 */
class UpdateAvatarTask(private val userID: String, private val callback: RequestCallback,
                       private val path: String, arg: Any
) :
        BackgroundTask<String, String>(arg as String) {

    override fun onDoInBackground(p: String): String {
        return ImageCompressor2.compressWithDefaultLimit(p)
    }

    override fun onPostExecuteForeground(result: String) {
        AccountAPI.uploadAvatar(userID, callback, result)
    }
}
