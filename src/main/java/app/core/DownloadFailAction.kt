/*
 * Handles a failed audio download by logging the url and reason, then marking the element's
 * attributes as DOWNLOAD_ERROR and redrawing its span on the UI thread.
 */
package app.core

import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.spans.MediaDownloadStatus

class DownloadFailAction(
    private val owner: SimpleAudioTappedImpl,
    private val url: String,
    private val attrs: AztecAttributes,
    private val predicate: AztecText.AttributePredicate
) :
    Function1<String, Unit> {
    override fun invoke(it: String) {
        (owner.logDebug("downloadAudio fail url: $url, fail: $it"))
        owner.runOnUi {
            // The status is set before refreshAudioSpan, which receives these same attrs.
            attrs.setAttribute("status_download", MediaDownloadStatus.DOWNLOAD_ERROR.name)
            owner.editor.getAudioSpan(predicate)?.showDownloadFail()
            owner.refreshAudioSpan(attrs, predicate)
        }
    }
}
