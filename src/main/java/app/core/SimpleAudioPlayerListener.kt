/*
 * Mirrors audio player events onto one audio span. Start, stop, completion and error set the
 * element's status_play attribute and redraw the span on the UI thread, while onDuration throttles
 * progress redraws. On start, the total duration is read from the owner's player and stored in the
 * shared lastKnownDuration ref, which onDuration divides by. lastPlayDuration holds the position
 * of the last drawn progress and is reset to 0 by every other event.
 */
package app.core

import com.quavivik.ralnotor.audio.AudioPlayListener
import kotlin.jvm.internal.Ref
import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.spans.MediaPlayStatus

class SimpleAudioPlayerListener(
    private val owner: SimpleAudioTappedImpl,
    private val attrs: AztecAttributes,
    private val predicate: AztecText.AttributePredicate,
    private val lastKnownDuration: Ref.LongRef
) : AudioPlayListener {
    /**
     * Position of the last progress redraw; it is reset to 0 on start, stop, completion or error,
     * so the next onDuration is measured from the beginning.
     */
    var lastPlayDuration: Long = 0
    override fun onComplete() {
        owner.logDebug("player listener - onComplete")
        lastPlayDuration = 0L
        owner.runOnUi {
            attrs.setAttribute("status_play", MediaPlayStatus.STOP.name)
            owner.editor.getAudioSpan(predicate)?.updatePlayProgress(100)
            owner.editor.getAudioSpan(predicate)?.showStopPlay()
            owner.refreshAudioSpan(attrs, predicate)
        }
    }

    override fun onState(state: Int) {
        if (state == AudioPlayListener.State.START) {
            owner.logDebug("player listener - onState :start")
            lastPlayDuration = 0L
            // A missing player or a non-positive duration leaves the previously known duration in
            // place.
            val totalDuration = owner.audioPlayer?.duration ?: 0L
            if (totalDuration > 0) {
                lastKnownDuration.element = totalDuration
            }
            owner.runOnUi {
                attrs.setAttribute("status_play", MediaPlayStatus.PLAYING.name)
                owner.editor.getAudioSpan(predicate)?.showStartPlay()
                owner.refreshAudioSpan(attrs, predicate)
            }
        } else if (state == AudioPlayListener.State.STOP) {
            owner.logDebug("player listener - onState :stop")
            lastPlayDuration = 0L
            owner.runOnUi {
                attrs.setAttribute("status_play", MediaPlayStatus.STOP.name)
                owner.editor.getAudioSpan(predicate)?.updatePlayProgress(100)
                owner.editor.getAudioSpan(predicate)?.showStopPlay()
                owner.refreshAudioSpan(attrs, predicate)
            }
        }
    }

    override fun onError(errorCode: Int, message: String?) {
        owner.logDebug("player listener - onError: $errorCode, $message ")
        lastPlayDuration = 0L
        owner.runOnUi {
            attrs.setAttribute("status_play", MediaPlayStatus.STOP.name)
            owner.editor.getAudioSpan(predicate)?.showStopPlay()

            owner.editor.getAudioSpan(predicate)?.updatePlayProgress(100)

            owner.refreshAudioSpan(attrs, predicate)
        }
    }

    override fun onDuration(duration: Long) {
        // Refresh the progress only every 350 ms of playback or once the end is reached
        if (duration - lastPlayDuration >= 350 || duration >= lastKnownDuration.element) {
            lastPlayDuration = duration
            owner.runOnUi {
                owner.editor.getAudioSpan(predicate)?.updatePlayProgress(
                    ((duration * 100.0) / lastKnownDuration.element).toInt()
                )
                owner.refreshAudioSpan(attrs, predicate)
            }
        }
    }
}
