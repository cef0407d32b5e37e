package app.core

import org.wordpress.aztec.spans.MediaUploadStatus

class UploadSuccessAction(
    private val owner: SimpleAudioTappedImpl,
    private val filePath: String,
    private val predicate: AudioIdPredicate
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        owner.logDebug("insertAudioAndUpload uploadAudioFile onSusses: $it")
        // A failed metadata write is only printed, and the span still gets the new url.
        try {
            val remoteUrl =
                MediaFileUtils.getMediaPath(it, owner.editor.context)
            MediaMetadataWriter.writeMetadata(owner.editor.context, filePath, remoteUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        owner.runOnUi {
            owner.editor.apply {
                ˊ(predicate)?.let { span ->
                    span.ʻ().ˏ("src", it)
                    // The upload callback is looked up by the span's id, so a span without an id
                    // skips it.
                    if (span.ʻ().ˎ("id")) {
                        val uploadCallback = ˊˋ().getUploadCallback(
                            span.ʻ().getValue("id")
                        )
                        uploadCallback?.setRemoteUrl(it)
                        uploadCallback?.setStatus(MediaUploadStatus.UPLOADED)
                    }
                    // Markers are removed only when present, because getIndex reports -1 for a
                    // missing attribute.
                    if (span.ʻ().ˎ("uploading")) {
                        span.ʻ().removeAttribute(
                            span.ʻ().getIndex("uploading")
                        )
                    }
                    if (span.ʻ().ˎ("upload_fail")) {
                        span.ʻ().removeAttribute(
                            span.ʻ().getIndex(
                                "upload_fail"
                            )
                        )
                    }
                    if (span.ʻ().ˎ("status_upload")) {
                        span.ʻ().removeAttribute(
                            span.ʻ().getIndex("status_upload")
                        )
                    }
                    // The cleaned attributes are written back through the predicate.
                    ˋ(
                        predicate,
                        span.ʻ()
                    )
                    ᐝᐝ()
                }
            }
        }
    }
}
