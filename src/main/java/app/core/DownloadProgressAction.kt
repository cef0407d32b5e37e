/*
 * Relays download progress to the matching audio span on the UI thread, then refreshes it with the
 * stored attributes.
 */
package app.core

import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText

class DownloadProgressAction(
    private val owner: SimpleAudioTappedImpl,
    private val predicate: AztecText.AttributePredicate,
    private val attrs: AztecAttributes
) : Function1<Long, Unit> {
    override fun invoke(progress: Long) {
        owner.logDebug("downloadAudio onProgress: $progress")
        owner.runOnUi {
            // When no span matches, the progress update is skipped but the refresh below still
            // runs.
            owner.editor.getAudioSpan(predicate)?.updateDownloadProgress(progress.toInt())
            owner.refreshAudioSpan(attrs, predicate)
        }
    }
}
