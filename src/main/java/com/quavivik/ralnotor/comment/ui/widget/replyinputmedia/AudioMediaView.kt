/*
 * Shows one recorded audio clip in a reply input panel: it uploads the clip, plays it from its
 * local file and lets the user delete it. setAudioFileInfo hands in a MediaUploader, shows its
 * duration and starts the upload. Upload and player callbacks only store values in fields and post
 * a message code to a main-looper WeakHandler. Its callback, mAudioCallBack, then updates the
 * progress bars and calls showStatusLayout. mAudioLayoutStatus is the shared state that picks
 * which of three layouts is visible, and clicks on those layouts drive play, stop, retry and
 * delete.
 */
package com.quavivik.ralnotor.comment.ui.widget.replyinputmedia

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.core.AudioPlayerListener
import app.core.AudioUploadManager
import app.core.ConfigManager
import app.core.WeakHandler
import com.quavivik.ralnotor.audiocomponent.core.impl.AudioPlayerImpl
import app.core.IAudioPlayer
import com.quavivik.ralnotor.comment.R
import com.quavivik.ralnotor.weike.ui.widget.CircleProgressBar

class AudioMediaView @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? = null,
    defStyleAttr : Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {


    private val LOG_TAG = AudioMediaView::class.java.simpleName

    /**
     * Called with the uploader and false after an upload succeeds or fails, and with true when the
     * delete button is clicked; the view itself removes nothing.
     */
    var updateBlock: ((uploader : ReplyMediaPanel.MediaUploader?, isNeedDelete : Boolean) -> Unit)? = null

    /**
     * The duration is shown as the number followed by two apostrophes, e.g. 12 gives "12''", and a
     * null uploader gives "0''". isUploading is set to true before uploading, so a second call
     * with the same uploader starts no second upload.
     */
    fun setAudioFileInfo(uploader : ReplyMediaPanel.MediaUploader?){
        mMediaUploader = uploader
        tvDuration.text = "" + (mMediaUploader?.audioDuration ?: 0L) + "\'\'"
        if(mMediaUploader != null && mMediaUploader?.isUploading == false){
            mMediaUploader?.isUploading = true
            uploadAudio(mMediaUploader)
        }
    }

    /**
     * The URL is the "ct_program_url" config value plus a fixed path. Inside apply, filePath,
     * remoteUrl and uploadCompleted belong to the uploader. Retrying from the fail layout calls
     * this directly and skips the isUploading check.
     */
    private fun uploadAudio(mediaUploader : ReplyMediaPanel.MediaUploader?) {
        mMediaUploader = mediaUploader
        mediaUploader?.apply {
            val url = ConfigManager.getInstance().getConfig("ct_program_url") + "/file/v1/audio?type=zone"
            AudioUploadManager.upload(url, filePath, { remoteUrl: String ->
                log("uploadAudio onSusses")
                this.remoteUrl = remoteUrl
                this.uploadCompleted = true
                sendDelayedHandleMessage(MESSAGE_WHAT_UPLOAD_SUCCESS)
            }, { progress: Long ->
                log("uploadAudio onProgress: $progress")
                // Only the latest value is kept, so several queued progress messages may all read
                // the same number.
                uploadProgressValue = progress
                sendDelayedHandleMessage(MESSAGE_WHAT_UPLOAD_PROGRESS)
            }) {
                log("uploadAudio onFail")
                sendDelayedHandleMessage(MESSAGE_WHAT_UPLOAD_FAIL)
            }
        }

    }

    /**
     * The clip this view shows; it is set by setAudioFileInfo and uploadAudio, and read by play,
     * retry, delete and the updateBlock calls.
     */
    var mMediaUploader : ReplyMediaPanel.MediaUploader? = null
    private var uploadProgressValue : Long = 0
    /**
     * The last playback position from onProgress; the handler divides it by the player's duration.
     */
    private var mCurrentPlayingDuration : Long = 0
    //- play
    private var player : IAudioPlayer? = null
    /**
     * Created on the first message sent, not in init.
     */
    private var mAudioHandle : WeakHandler? = null
    /**
     * These codes only need to be distinct from each other, since every message here goes through
     * this view's own handler and callback.
     */
    private val MESSAGE_WHAT_PLAY_PREPARING : Int = 0
    private val MESSAGE_WHAT_PLAY_PLAYING : Int = 1
    private val MESSAGE_WHAT_PLAY_START : Int = 2
    private val MESSAGE_WHAT_PLAY_STOP : Int = 3
    private val MESSAGE_WHAT_PLAY_ERROR : Int = 4
    private val MESSAGE_WHAT_PLAY_COMPLETE : Int = 5
    private val MESSAGE_WHAT_UPLOAD_SUCCESS : Int = 6
    private val MESSAGE_WHAT_UPLOAD_PROGRESS : Int = 7
    private val MESSAGE_WHAT_UPLOAD_FAIL : Int = 8



    /**
     * Does nothing without an uploader. It switches to the playing layout before playback begins.
     * One player instance is reused and reset before each play. Playback uses the local filePath,
     * not remoteUrl.
     */
    private fun startPlay(){
        mMediaUploader?.apply {
            mAudioLayoutStatus = AudioLayoutStatus.PLAYING
            showStatusLayout()
            if(player == null){
                player = AudioPlayerImpl(context)
            }
            player?.apply {
                reset()
                play(context, filePath, object : AudioPlayerListener{
                    // The listener callbacks change mAudioLayoutStatus at once, but the layout is
                    // only redrawn when the handler processes the posted message.
                    override fun onError(errorType : Int, errorMsg : String?) {
                        mAudioLayoutStatus = AudioLayoutStatus.DEFAULT
                        sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_ERROR)
                    }

                    override fun onStateChanged(state : Int) {
                        if(state == AudioPlayerListener.STATE_START){
                            mAudioLayoutStatus = AudioLayoutStatus.PLAYING
                            log("player listener callback onState -- start url:  $filePath")
                            sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_START)
                        }else if(state == AudioPlayerListener.STATE_STOP){
                            mAudioLayoutStatus = AudioLayoutStatus.DEFAULT
                            log("player listener callback onState -- stop url: $filePath")
                            // 播放停止
                            sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_STOP)
                        }else{
                            log("player listener callback onState -- unknown state: $state  url:  $filePath")
                        }
                    }

                    override fun onCompletion() {
                        mAudioLayoutStatus = AudioLayoutStatus.DEFAULT
                        // 播放完成
                        sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_COMPLETE)
                    }

                    override fun onProgress(position : Long) {
                        mCurrentPlayingDuration = position
                        sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_PLAYING)
                    }
                })
            }
        }
    }

    /**
     * Even with the default delay of 0, the message is queued, so handling happens later on the
     * main looper, never inline in the caller.
     */
    private fun sendDelayedHandleMessage(code : Int , delay : Int = 0){
        if(mAudioHandle == null){
            mAudioHandle = WeakHandler(Looper.getMainLooper(), mAudioCallBack)
        }
        val msg = Message()
        msg.what = code
        mAudioHandle?.sendMessageDelayed(msg , delay.toLong())
    }
    //- view
    private val statusLayout_default : View
    private val statusLayout_playing : View
    private val statusLayout_fail : View
    private val tvDuration : TextView
    private val deleteView : View
    private lateinit var uploadProgressBar : ProgressBar
    private lateinit var circlePlayingProgressBar : CircleProgressBar

    //- player
    private var mAudioLayoutStatus : AudioLayoutStatus = AudioLayoutStatus.DEFAULT
    /**
     * Returns true for every message, marking it handled. Example for playback progress: position
     * 3000 and duration 12000 give 3000*100/12000 = 25, shown as 25f. The Long division drops
     * fractions before toFloat.
     */
    private val mAudioCallBack = Handler.Callback { msg ->
        if(msg.what == MESSAGE_WHAT_PLAY_PREPARING){

        }else if(msg.what == MESSAGE_WHAT_PLAY_PLAYING){
            val total = player?.duration ?: 0L
            // A zero or unknown duration skips the update and avoids dividing by zero.
            if(total <= 0){
                return@Callback true
            }
            circlePlayingProgressBar.progress = (mCurrentPlayingDuration * 100 / total).toFloat()
        }else if(msg.what == MESSAGE_WHAT_PLAY_STOP){
            circlePlayingProgressBar.progress = 0f
            showStatusLayout()
        }else if(msg.what == MESSAGE_WHAT_PLAY_COMPLETE){
            circlePlayingProgressBar.progress = 0f
            showStatusLayout()
        }else if(msg.what == MESSAGE_WHAT_PLAY_ERROR) {
            circlePlayingProgressBar.progress = 0f
            showStatusLayout()
        }else if(msg.what == MESSAGE_WHAT_UPLOAD_SUCCESS) {
            // The status is not changed here, so showStatusLayout shows whichever layout the
            // current status picks.
            uploadProgressBar.progress = 100
            uploadProgressBar.visibility = View.GONE
            updateBlock?.invoke(mMediaUploader, false)
            showStatusLayout()
        }else if(msg.what == MESSAGE_WHAT_UPLOAD_PROGRESS) {
            uploadProgressBar.progress = uploadProgressValue.toInt()
        }else if(msg.what == MESSAGE_WHAT_UPLOAD_FAIL) {
            // The fail layout becomes the visible one, and its click handler retries the upload.
            mAudioLayoutStatus = AudioLayoutStatus.UPLOAD_FAIL
            uploadProgressBar.progress = 0
            uploadProgressBar.visibility = View.VISIBLE
            updateBlock?.invoke(mMediaUploader, false)
            showStatusLayout()
        }
        true
    }

    /**
     * Property initializers and init blocks run in source order, so mAudioLayoutStatus is already
     * DEFAULT when showStatusLayout runs below. Each !! throws if the inflated layout lacks that
     * id.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.cc_comment_reply_media_audio, this)

        statusLayout_default = findViewById(R.id.audio_default_layout)!!
        statusLayout_playing= findViewById(R.id.audio_playing_layout)!!
        statusLayout_fail= findViewById(R.id.audio_upload_fail_layout)!!
        tvDuration =  findViewById(R.id.audio_duration)!!
        deleteView = findViewById(R.id.audio_delete)!!
        uploadProgressBar = findViewById(R.id.audio_upload_progress)!!
        circlePlayingProgressBar = findViewById(R.id.audio_circle_progressbar)!!

        statusLayout_default.setOnClickListener(this)
        statusLayout_playing.setOnClickListener(this)
        statusLayout_fail.setOnClickListener(this)
        // Looks up the same view that deleteView already holds.
        findViewById<View>(R.id.audio_delete)!!.setOnClickListener(this)

        showStatusLayout()
    }

    /**
     * 不可见时停止播放音频
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Any visibility other than VISIBLE, from this view or an ancestor, asks the player to
        // stop.
        super.onVisibilityChanged(changedView, visibility)
        if(visibility != View.VISIBLE){
            player?.stop()
        }
    }

    override fun onClick(v : View?) {
        when (v?.id) {
            R.id.audio_default_layout -> {
                this.startPlay()
            }
            R.id.audio_playing_layout -> {
                // Status is set before stop, but the layout is redrawn only when a handler message
                // later calls showStatusLayout.
                mAudioLayoutStatus = AudioLayoutStatus.DEFAULT
                this.player?.stop()
            }
            R.id.audio_upload_fail_layout -> {
                // The default layout is shown at once while the new upload runs.
                mAudioLayoutStatus = AudioLayoutStatus.DEFAULT
                showStatusLayout()
                uploadAudio(mMediaUploader)
            }
            R.id.audio_delete -> {
                // Playback is stopped before the owner is told to delete, so a clip being removed
                // does not keep playing.
                player?.stop()
                updateBlock?.invoke(mMediaUploader, true)
            }
        }
    }

    private fun showStatusLayout(){
        // Each status makes exactly one of the three layouts visible and hides the other two.
        when(mAudioLayoutStatus){
            AudioLayoutStatus.DEFAULT -> {
                statusLayout_default.visibility = View.VISIBLE
                statusLayout_playing.visibility = View.GONE
                statusLayout_fail.visibility = View.GONE
            }
            AudioLayoutStatus.PLAYING -> {
                statusLayout_default.visibility = View.GONE
                statusLayout_playing.visibility = View.VISIBLE
                statusLayout_fail.visibility = View.GONE
            }
            AudioLayoutStatus.UPLOAD_FAIL -> {
                statusLayout_default.visibility = View.GONE
                statusLayout_playing.visibility = View.GONE
                statusLayout_fail.visibility = View.VISIBLE
            }
        }
    }

    private fun log(msg : String){
        // hashCode tells log lines from different instances apart.
        Log.d(LOG_TAG, "AudioMediaView: ${hashCode()}  message: $msg ")
    }

    enum class AudioLayoutStatus {
        DEFAULT, // 初始状态(播放音频播放后也会到该状态)
        PLAYING, // 播放中状态
        UPLOAD_FAIL // 上传音频失败，需要重新上传
    }
}
