/*
 * Throttles redraws of one audio span's upload progress on the UI thread, keeping the last
 * reported percent in a shared ref.
 */
package app.core

import kotlin.jvm.internal.Ref

class UploadProgressAction(
    private val owner: SimpleAudioTappedImpl,
    private val uploadPercent: Ref.LongRef,
    private val predicate: AudioIdPredicate
) : Function1<Long, Unit> {
    override fun invoke(progress: Long) {
        owner.logDebug("insertAudioAndUpload uploadAudioFile onProgress: $progress")
        owner.runOnUi {
            // Redraw the span only after a step of more than 15 percent or on completion
            if (progress - uploadPercent.element > 15 || progress >= 100) {
                uploadPercent.element = progress
                owner.editor.getAudioSpan(predicate)?.let {
                    it.updateUploadingProgress(uploadPercent.element.toInt())
                    owner.editor.updateElementAttributes(predicate, it.attributes)
                    owner.editor.refreshText()
                }
            }
            // This is stored even without a redraw, so each step is measured from the previous
            // report: reports of 10, 20, 30 each rise by only 10 and never redraw until 100.
            uploadPercent.element = progress
        }
    }
}
