/*
 * A compound view that plays one remote audio clip. A tap looks for a cached copy of the clip,
 * downloads it if it is missing, and then plays it through an IAudioPlayer while the view shows
 * progress. Taps, player callbacks and download results are each turned into a Message that
 * carries a key and goes through one main-looper handler. The handler's callback updates the icon
 * and progress bars and starts the next step. The key is built from audioUrl, so after the url
 * changes, messages stamped with the old key are ignored.
 */
package com.quavivik.ralnotor.audiocomponent

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.AudioPlayerListener
import app.core.AudioUploadManager
import app.core.VoiceFileUtils
import app.core.WeakHandler
import com.quavivik.ralnotor.audiocomponent.core.impl.AudioPlayerImpl
import app.core.IAudioPlayer

class AudioPlayerComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null
                                                  , defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr),View.OnClickListener {

    private val LOG_TAG = AudioPlayerComponent::class.java.simpleName

    /**
     * These message codes from 0 to 8 must stay distinct because mAudioCallBack tells them apart
     * only by what. Every tap sends messagePreparing, and the callback handles it with no UI
     * change.
     */
    private val messagePreparing  = 0
    private val MESSAGE_WHAT_PLAY_PLAYING = 1
    private val MESSAGE_WHAT_PLAY_START = 2
    private val MESSAGE_WHAT_PLAY_STOP = 3
    private val MESSAGE_WHAT_PLAY_ERROR = 4
    private val MESSAGE_WHAT_PLAY_COMPLETE = 5
    private val MESSAGE_WHAT_PLAY_DOWNLOAD_START = 6
    private val MESSAGE_WHAT_PLAY_DOWNLOAD_SUCCESS = 7
    private val MESSAGE_WHAT_PLAY_DOWNLOAD_FAIL = 8

    /**
     * Stays empty until audioUrl is set. Every posted message is compared against this value.
     */
    private var mCurrentKey = ""

    private var mAudioHandle : WeakHandler? = null

    var audioUrl : String = ""
        set(value) {
            field = value
            // A url hash of 12345 on a view whose hash is 678 gives "key:12345_678". Setting the
            // same url again gives the same key, so pending messages still apply. A different url
            // gives a new key, so pending messages for the old clip are dropped.
            mCurrentKey = "key:" + value.hashCode() + "_" + hashCode()
        }

    /**
     * The last playback position reported by onProgress. The PLAYING branch reads it to set the
     * progress bar.
     */
    private var mCurrentPlayingDuration = 0L

    var audioDuration : Long = 0
        set(value) {
            field = value
            // The value is shown as it is, with no unit conversion; for example, 12 is shown as
            // 12''.
            durationTextView.text = value.toString() + "''"
        }

    private val playActionImageView : ImageView
    private val progressBar : ProgressBar
    private val durationTextView : TextView
    private val downloadProgressBar : ProgressBar

    init{
        // Inflating with this as the root attaches the layout to this view. The !! on each lookup
        // throws if the layout lacks that id.
        val view = LayoutInflater.from(context).inflate(R.layout.cc_audio_player_view,this)
        playActionImageView = view.findViewById(R.id.audio_play_action)!!
        progressBar = view.findViewById(R.id.audio_progress)!!
        durationTextView = view.findViewById(R.id.audio_duration)!!
        downloadProgressBar = view.findViewById(R.id.audio_download_progressbar)!!

        // A value of 100 is the idle look. The stop, complete and error branches restore it.
        progressBar.progress = 100
        playActionImageView.setOnClickListener(this)
        // A tap on the icon is consumed by the icon's own listener, so togglePlay runs once per
        // tap whether the user hits the icon or the rest of the view.
        setOnClickListener{
            togglePlay()
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.audio_play_action) {
            togglePlay()
        }
    }

    // 播放器
    private var player : IAudioPlayer? = null

    /**
     * The order of checks: an empty url does nothing; an uncached file posts DOWNLOAD_START; a
     * player busy with a different path is stopped and restarted with this clip; a playing player
     * is stopped; anything else starts playback.
     */
    private fun togglePlay() {
        if (TextUtils.isEmpty(audioUrl)){
            log("player onClick:  audioUrl isEmpty")
            return
        }
        sendDelayedHandleMessage(messagePreparing)

        val voicePath = VoiceFileUtils.getVoicePath(audioUrl, context)
        if (!VoiceFileUtils.fileExists(voicePath)){
            // 缓存文件不存在，需要下载
            sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_DOWNLOAD_START)
            log("player onClick: not cache , so will start to download it: " +  audioUrl)
            return
        }else{
            // 文件存在，核对正在播放的文件是否有不同
            if (player != null) {
                // When player is still null this block is skipped, and the isPlaying check below
                // treats the null player as idle, which leads to startPlay.
                val currentPlayingPath : String? = player?.getPlayingPath(context)
                if (!TextUtils.equals(voicePath,currentPlayingPath)){
                    // 现在的文件和当前播放的文件不是同一个，所以停止播放，并且开始自己的播放
                    log("player onClick:  other playing ,so will stop other and play this")
                    player?.stop()
                    startPlay()
                    return
                }
            }
        }

        var isPlaying = player?.isPlaying(context) ?: false
        if (isPlaying) {
            // 播放中，跳转到停止
            sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_STOP)
            log("player onClick:  current is playing, so stop it")
            player?.stop()
        }else{
            // 没有播放
            log("player onClick: will startPlay: " +  audioUrl)
            startPlay()
        }
    }

    /**
     * Creates the player on first use. playKey is captured at call time, so callbacks that arrive
     * after a url change carry the old key and are dropped.
     */
    private fun startPlay() {

        if (player == null){
            player = AudioPlayerImpl(context)
        }
        val voicePath = VoiceFileUtils.getVoicePath(audioUrl, context)
        val playKey = mCurrentKey
        player?.play(context, voicePath, object : AudioPlayerListener {
            override fun onCompletion() {
                log("player listener callback onComplete")
                sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_COMPLETE, key = playKey)
            }

            override fun onStateChanged(state: Int) {
                if (state == AudioPlayerListener.STATE_START) {
                    // audioUrl is read when the callback fires, so the log can show a newer url
                    // than the one being played.
                    log("player listener callback onState -- start url:  $audioUrl")
                    sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_START, key = playKey)
                } else if (state == AudioPlayerListener.STATE_STOP) {
                    log("player listener callback onState -- stop url: $audioUrl")
                    sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_STOP, key = playKey)
                } else {
                    log("player listener callback onState -- unknown state: $state  url:  $audioUrl")
                }
            }

            override fun onError(reason : Int , msg : String?) {
                log("player listener callback  onError: $reason, $msg ")
                sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_ERROR, key = playKey)
            }

            override fun onProgress(msec: Long) {
                // The position is stored before the message is posted, so the PLAYING branch reads
                // the latest value.
                mCurrentPlayingDuration = msec
                sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_PLAYING, key = playKey)
            }

        })
    }

    /**
     * The handler is created lazily on the main looper, so every UI change runs on the main thread
     * whichever thread sends the message. The key defaults to the current key at send time.
     */
    private fun sendDelayedHandleMessage(msgWhat : Int,delayMillisTime : Int = 0, key : String = mCurrentKey){
        if (mAudioHandle == null){
            mAudioHandle = WeakHandler(Looper.getMainLooper(), mAudioCallBack)
        }
        val msg = Message()
        msg.what = msgWhat
        msg.obj = key
        mAudioHandle?.sendMessageDelayed(msg, delayMillisTime.toLong())
    }

    private var isDownloading = false

    private var downloadingKey = ""

    /**
     * Returns early when a download for the same key is already running. A new key starts another
     * download and takes over downloadingKey, so callbacks from the older download no longer clear
     * the flag.
     */
    private fun downloadFile() {
        if (isDownloading && downloadingKey == mCurrentKey){
            return
        }
        isDownloading = true
        val key = mCurrentKey
        downloadingKey = key
        log("player downloadFile: $audioUrl " )
        AudioUploadManager.
                download(audioUrl, VoiceFileUtils.getVoicePath(audioUrl, context),{
                    // The three lambdas each clear the flag only for their own key. The first
                    // posts DOWNLOAD_SUCCESS, the second posts nothing, and the third posts
                    // DOWNLOAD_FAIL.
                    if (downloadingKey == key) isDownloading = false
                    sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_DOWNLOAD_SUCCESS, key = key)
                }, {
                    if (downloadingKey == key) isDownloading = false
                }, {
                    if (downloadingKey == key) isDownloading = false
                    sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_DOWNLOAD_FAIL, key = key)
                } )
    }

    /**
     * In Kotlin, != here compares with equals. A message whose key does not match is still
     * reported as handled by returning true.
     */
    private val mAudioCallBack = Handler.Callback { msg ->
        if (msg.obj != mCurrentKey){
            // 不是这些消息忽略
            log("player mAudioCallBack got other message: " + msg.obj)
            return@Callback true
        }
        if (msg.what == messagePreparing) {
        } else if (msg.what == MESSAGE_WHAT_PLAY_PLAYING) {
            playActionImageView.setImageResource(R.drawable.cc_audio_stop)
            // With no player, or with a duration of zero or less, the icon changes but the
            // progress bar keeps its last value.
            val duration = player?.getDuration() ?: return@Callback true
            if (duration <= 0){
                return@Callback true
            }
            // The position times 100 divided by the duration, in Long arithmetic; for example,
            // 3000 and 12000 give 25.
            progressBar.progress = (mCurrentPlayingDuration * 100 / duration).toInt()
        } else if (msg.what == MESSAGE_WHAT_PLAY_STOP) {
            playActionImageView.setImageResource(R.drawable.cc_audio_play)
            progressBar.progress = 100
        } else if (msg.what == MESSAGE_WHAT_PLAY_COMPLETE) {
            playActionImageView.setImageResource(R.drawable.cc_audio_play)
            progressBar.progress = 100
        } else if (msg.what == MESSAGE_WHAT_PLAY_ERROR) {
            playActionImageView.setImageResource(R.drawable.cc_audio_play)
            progressBar.progress = 100
        }else if (msg.what == MESSAGE_WHAT_PLAY_DOWNLOAD_START){
            // The spinner replaces the icon and the bar drops to 0 before the download starts.
            // This branch runs on the main thread.
            downloadProgressBar.visibility = View.VISIBLE
            playActionImageView.visibility = View.GONE
            playActionImageView.setImageResource(R.drawable.cc_audio_stop)
            progressBar.progress = 0
            downloadFile()
        }else if (msg.what == MESSAGE_WHAT_PLAY_DOWNLOAD_SUCCESS){
            // On success the spinner is hidden and startPlay runs directly, skipping the checks in
            // togglePlay.
            downloadProgressBar.visibility = View.GONE
            playActionImageView.visibility = View.VISIBLE
            playActionImageView.setImageResource(R.drawable.cc_audio_stop)
            progressBar.progress = 0
            // 开始播放
            startPlay()
        }else if (msg.what == MESSAGE_WHAT_PLAY_DOWNLOAD_FAIL){
            // Unlike the stop path, a failed download leaves the progress bar at 0 instead of 100.
            downloadProgressBar.visibility = View.GONE
            playActionImageView.visibility = View.VISIBLE
            playActionImageView.setImageResource(R.drawable.cc_audio_play)
            progressBar.progress = 0
        }
        true
    }


    private fun log(msg: String) {
        // hashCode tells apart the log lines of several instances on screen.
        Log.d(LOG_TAG,"AudioPlayerComponent: " + hashCode() + "  message: $msg ")
    }
}
