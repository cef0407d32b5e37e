/*
 * Completes a successful audio upload. The callback receives the remote url and renames the local
 * recording to the path that VoiceFileUtils.getVoicePath derives from that url. Then, on the UI
 * thread, it writes the url into the span's src and reports the url and UPLOADED status to the
 * tracker callback for the span's id. Finally it strips the upload-state attributes and redraws.
 */
package app.core

import org.wordpress.aztec.spans.MediaUploadStatus

class UploadSuccessAction(
    private val owner: SimpleAudioTappedImpl,
    private val filePath: String,
    private val predicate: AudioIdPredicate
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        owner.logDebug("insertAudioAndUpload uploadAudioFile onSusses: $it")
        // The recorded file becomes the uploaded audio's local copy, so playing it needs no download; a failure
        // there is only printed, and the span still gets the new url.
        try {
            val remoteUrl =
                VoiceFileUtils.getVoicePath(it, owner.editor.context)
            VoiceFileUtils.renameFile(filePath, remoteUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        owner.runOnUi {
            owner.editor.apply {
                // If no span matches, both the tracker and the span are left untouched, although
                // the rename above has already run.
                getAudioSpan(predicate)?.let { span ->
                    span.attributes.setAttribute("src", it)
                    if (span.attributes.hasAttribute("id")) {
                        val uploadCallback = mediaUploadTracker.getUploadCallback(
                            span.attributes.getValue("id")
                        )
                        uploadCallback?.setRemoteUrl(it)
                        uploadCallback?.setStatus(MediaUploadStatus.UPLOADED)
                    }
                    // Each attribute is removed by index only after hasAttribute confirms it,
                    // since getIndex returns -1 for a missing name.
                    if (span.attributes.hasAttribute("uploading")) {
                        span.attributes.removeAttribute(
                            span.attributes.getIndex("uploading")
                        )
                    }
                    if (span.attributes.hasAttribute("upload_fail")) {
                        span.attributes.removeAttribute(
                            span.attributes.getIndex(
                                "upload_fail"
                            )
                        )
                    }
                    if (span.attributes.hasAttribute("status_upload")) {
                        span.attributes.removeAttribute(
                            span.attributes.getIndex("status_upload")
                        )
                    }
                    // The edited attributes are written back through the same predicate before
                    // refreshText, so the redrawn span no longer carries upload state.
                    updateElementAttributes(
                        predicate,
                        span.attributes
                    )
                    refreshText()
                }
            }
        }
    }
}
