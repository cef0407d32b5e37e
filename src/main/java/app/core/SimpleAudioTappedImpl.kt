package app.core

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.quavivik.ralnotor.audiocomponent.core.impl.AudioPlayerImpl
import kotlin.jvm.internal.Ref
import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.spans.AztecAudioSpan
import org.wordpress.aztec.spans.MediaDownloadStatus
import org.wordpress.aztec.spans.MediaUploadStatus

/**
 * The audio of a rich text content, handled on a tap of its span: the play side plays it (a remote
 * audio is fetched into the voice folder first, its span showing the download), or stops it while it
 * plays; the upload side sends a file whose upload failed again, its span showing the upload. A recorded audio is put
 * in the text and uploaded the same way.
 */
open class SimpleAudioTappedImpl(val editor: AztecText) : AztecText.OnAudioTappedListener {

    private val handler = Handler(Looper.getMainLooper())

    /** The player of the audio playing now, with the span it plays for. */
    var audioPlayer: IAudioPlayer? = null
    private var playingId: String? = null

    fun logDebug(message: String) {
        Log.d("SimpleAudioTappedImpl", message)
    }

    /** Span changes run on the UI thread; the transfers call back on theirs. */
    fun runOnUi(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            handler.post(block)
        }
    }

    /** Writes the attributes to the span that the predicate picks and redraws the content. */
    fun refreshAudioSpan(attrs: AztecAttributes, predicate: AztecText.AttributePredicate) {
        editor.updateElementAttributes(predicate, attrs)
        editor.refreshText()
    }

    override fun onAudioTapped(attrs: AztecAttributes) {
        val id = attrs.getValue("id") ?: return
        val predicate = AudioIdPredicate(id)
        when (attrs.getValue(AztecAudioSpan.getAudioClickTag())) {
            AztecAudioSpan.AudioClickArea.PLAY.name -> play(attrs, predicate)
            AztecAudioSpan.AudioClickArea.UPLOAD.name -> upload(attrs.getValue("src"), predicate)
        }
    }

    private fun play(attrs: AztecAttributes, predicate: AudioIdPredicate) {
        if (playingId == predicate.audioId) {
            audioPlayer?.stop()
            playingId = null
            return
        }
        val src = attrs.getValue("src") ?: return
        if (!src.startsWith("http")) {
            startPlayer(src, attrs, predicate)
            return
        }
        val localPath = VoiceFileUtils.getVoicePath(src, editor.context)
        if (VoiceFileUtils.fileExists(localPath)) {
            startPlayer(localPath, attrs, predicate)
            return
        }
        attrs.setAttribute("status_download", MediaDownloadStatus.DOWNLOADING.name)
        editor.getAudioSpan(predicate)?.showStartDownload()
        refreshAudioSpan(attrs, predicate)
        AudioUploadManager.download(src, localPath, { runOnUi { startPlayer(localPath, attrs, predicate) } },
            DownloadProgressAction(this, predicate, attrs), DownloadFailAction(this, src, attrs, predicate))
    }

    private fun startPlayer(path: String, attrs: AztecAttributes, predicate: AudioIdPredicate) {
        audioPlayer?.stop()
        val player = audioPlayer ?: AudioPlayerImpl(editor.context).also { audioPlayer = it }
        playingId = predicate.audioId
        val listener = SimpleAudioPlayerListener(this, attrs, predicate, Ref.LongRef())
        player.play(editor.context, path, object : AudioPlayerListener {
            override fun onStateChanged(state: Int) = listener.onState(
                if (state == AudioPlayerListener.STATE_START) com.quavivik.ralnotor.audio.AudioPlayListener.State.START
                else com.quavivik.ralnotor.audio.AudioPlayListener.State.STOP)

            override fun onProgress(position: Long) = listener.onDuration(position)

            override fun onCompletion() {
                playingId = null
                listener.onComplete()
            }

            override fun onError(errorType: Int, errorMsg: String?) {
                playingId = null
                listener.onError(errorType, errorMsg)
            }
        })
    }

    /** Puts a recorded audio (its length in ms) in the text at the cursor and uploads it, its span showing the upload. */
    fun insertAudioAndUpload(filePath: String, duration: Long) {
        val attrs = AztecAttributes()
        attrs.setAttribute("src", filePath)
        attrs.setAttribute("duration", (duration / 1000).toString())
        editor.insertMediaSpan(AztecAudioSpan(editor.context, null, 0, attrs, this, null, editor))
        upload(filePath, AudioIdPredicate(attrs.getValue("id")))
    }

    /** Uploads the audio file to the program host's audio store; the span gets its address. */
    private fun upload(filePath: String?, predicate: AudioIdPredicate) {
        if (filePath == null) return
        editor.getAudioSpan(predicate)?.showUploading()
        editor.mediaUploadTracker.getUploadCallback(predicate.audioId)?.setStatus(MediaUploadStatus.UPLOADING)
        val url = ConfigManager.getInstance().getConfig("ct_program_url") + "/file/v1/audio?type=zone"
        AudioUploadManager.upload(url, filePath, UploadSuccessAction(this, filePath, predicate),
            UploadProgressAction(this, Ref.LongRef(), predicate)) {
            logDebug("insertAudioAndUpload uploadAudioFile onFail")
            runOnUi {
                editor.mediaUploadTracker.getUploadCallback(predicate.audioId)?.setStatus(MediaUploadStatus.UPLOAD_ERROR)
                editor.getAudioSpan(predicate)?.let {
                    it.showUploadFail()
                    refreshAudioSpan(it.attributes, predicate)
                }
            }
        }
    }
}
