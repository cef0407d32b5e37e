/*
 * A RelativeLayout that lets the user record a voice clip, shows the elapsed and maximum time, and
 * passes the finished file to an uploader. startRecord checks an external channel permission and
 * then the runtime permissions. recordStart then creates or reuses an AudioRecordImpl and listens
 * to its callbacks. Those callbacks mostly set fields and post bare message codes through a
 * WeakHandler on the main looper, and mAudioCallBack turns each code into a UI or lifecycle step.
 * mRecording, waitingUpload, mCurrentRecordDuration and mTempFilePath are the state that clicks,
 * callbacks and the handler share to choose between finishing, uploading, cancelling and
 * resetting.
 */
package com.quavivik.ralnotor.audiocomponent

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import app.core.WeakHandler
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager
import com.quavivik.ralnotor.audiocomponent.core.impl.AudioRecordImpl
import app.core.PermissionCallback
import com.quavivik.permissiondispatcher.PermissionItem
import app.core.PermissionListener

import app.core.AudioRecordListener2
import app.core.AudioUploadManager
import app.core.PermissionDispatcher
import app.core.ToastUtils
import app.core.VoiceFileUtils

class AudioRecordComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val LOG_TAG = AudioRecordComponent::class.java.simpleName

    /**
     * Codes dispatched by mAudioCallBack. In the shown flow, STOP leads to the waiting-for-upload
     * state and STOP_BY_USER_SYSTEM_CASE leads to a cancel.
     */
    private val MESSAGE_WHAT_RECORD_FINISH_BY_TIMER_END = 1
    private val MESSAGE_WHAT_RECORD_STOP_BY_OTHER = 2
    private val MESSAGE_WHAT_RECORD_STOP_BY_USER_SYSTEM_CASE = 3
    private val MESSAGE_WHAT_RECORD_STOP = 4
    private val MESSAGE_WHAT_RECORD_RUNNING = 0
    private val MESSAGE_WHAT_RECORD_ERROR = 5

    /**
     * Held in seconds while recorder progress arrives in milliseconds, so comparisons multiply by
     * 1000. The default is 180 s, and setMaxTimeNumber takes milliseconds and divides by 1000.
     */
    private var mMaxTimeNumber: Long = 3 * 60 //default
    /**
     * In seconds. recordUpload discards any clip whose duration is at or below this times 1000, so
     * with 1 a clip of exactly 1000 ms is deleted rather than uploaded.
     */
    protected var mMinTimeNumber: Long = 1
    /**
     * In seconds. Once the remaining time is at or below this, the current time is drawn in red.
     */
    private var mCountDownTimeNumber: Long = 10 //default
    /**
     * Last progress value in milliseconds, clamped to the maximum at timer end. The handler reads
     * it when a message is handled, and resetView zeroes it.
     */
    private var mCurrentRecordDuration: Long = 0


    //上传url待定
    var uploadUrl: String = ""
    //录音是否在进行
    private var mRecording: Boolean = false
    //录音文件的缓存路径
    private var mTempFilePath: String = ""
    // 在录音停止后是否立即上传录音文件
    private var autoUploadRecordFileWhenTimerEnd: Boolean = false
    // 录音已经结束，但是等待上传中
    private var waitingUpload: Boolean = false

    private lateinit var mAudioCancel: TextView
    private lateinit var mCurrentAudioTime: TextView
    private lateinit var mTotalAudioTime: TextView
    private lateinit var mAudioComplete: TextView
    private lateinit var mRecordActionImageView: View
    private lateinit var mRecordTimeTipsView: View
    private lateinit var mOval: View
    //录制语音的组件
    private var mAudioComponent: AudioRecordImpl? = null
    //录制语音handle
    private var mAudioHandle: WeakHandler? = null

    // 组件状态变化回调
    var componentVisibilityChange: ((Boolean) -> Unit)? = null
    // 录制文件和文件时长上传的回调
    var externalUploaderCallback: ((String, Long) -> Unit)? = null

    /**
     * Inflates the layout and binds the views. A missing id makes the cast or !! throw during
     * construction. The root's own listener only logs, but it makes taps on the empty area of the
     * component clickable.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.cc_audio_record_view, this)
        mAudioCancel = findViewById<View>(R.id.audio_cancel) as TextView
        mCurrentAudioTime = findViewById<View>(R.id.audio_current_time) as TextView
        mTotalAudioTime = findViewById<View>(R.id.audio_total_time) as TextView
        mAudioComplete = findViewById<View>(R.id.audio_complete) as TextView
        mRecordActionImageView = findViewById<View>(R.id.audio_record_action)!!
        mRecordTimeTipsView = findViewById<View>(R.id.record_time)!!
        mOval = findViewById<View>(R.id.audio_oval_view)!!

        mAudioCancel.setOnClickListener(this)
        mAudioComplete.setOnClickListener(this)
        mRecordActionImageView.setOnClickListener(this)
        setOnClickListener {
            log("Got ClickListener ")
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.audio_cancel -> {
                // The flag is cleared before stopping, so a stop callback from the recorder sees
                // mRecording false and posts only the no-op STOP_BY_OTHER code instead of another
                // cancel.
                mRecording = false
                // 使用者手动点击取消，立即删除数据
                recordCancel()
            }
            // Three cases: a recording in progress is stopped and uploaded, a recording waiting
            // after timer end or system stop is uploaded now, and in any other state the view is
            // just reset.
            R.id.audio_complete -> {
                if (mRecording) {
                    // Cleared before recordFinish for the same reason as in the cancel branch, so
                    // the stop callback does not post a second cancel.
                    mRecording = false
                    recordFinish()
                } else if (waitingUpload) {
                    waitingUpload = false
                    // 录音已经结束，等待上传状态，点击立即上传按钮
                    recordUpload()
                } else {
                    resetView()
                }
            }
            R.id.audio_record_action -> {
                startRecord()
            }
            else -> {
            }
        }
    }

    /**
     * Shows the component and the timing view, prepares the recorder and starts writing to a new
     * path. Callbacks only post codes, and mAudioCallBack does the actual state changes on the
     * main looper.
     */
    private fun recordStart() {
        log("method-recordStart will start")
        showOrHideView(true)
        showDefaultView()
        // mAudioComponent重建条件优化
        val firstInitialize = mAudioComponent == null
        // The safe call makes this true when the component is null as well as when it reports
        // itself uninitialized, for example after destroy released it.
        val componentInnerNotInitialized = mAudioComponent?.isInitialized() != true
        if (firstInitialize || componentInnerNotInitialized) {


            log("method-recordStart will create new AudioRecordImpl, because: firstInitialize: $firstInitialize,  componentInnerNotInitialized: $componentInnerNotInitialized")
            mAudioComponent = AudioRecordImpl(context)
        }
        // The recorder is reset before every start, whether it was just created or reused.
        mAudioComponent?.reset()

        // 这里mTempFilePath，还没写入，还是空，转为开始录制时候初始化。
        mTempFilePath =
            "${VoiceFileUtils.getVoiceDir(context)}/${System.currentTimeMillis()}"
        mAudioComponent?.startRecord(context, mTempFilePath, object : AudioRecordListener2 {
            // Kept per listener, so each recording fires timer end at most once and ignores
            // progress after it.
            private var timerEndNotified: Boolean = false
            override fun onError(code: Int, message: String?) {
                mRecording = false
                sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_ERROR, 0, null)
            }

            // On stop while mRecording is still true, the stop did not come from this component.
            // If the engine flags a system case, the flag is cleared so the next stop is not
            // misread, and STOP is posted to keep the file for upload. Otherwise
            // STOP_BY_USER_SYSTEM_CASE cancels the recording. A stop with mRecording false posts
            // only the no-op code.
            override fun onStatusChanged(status: Int) {
                if (status == AudioRecordListener2.STATUS.startState()) {
                    log("method-recordStart: native callback - start")
                    mRecording = true
                } else if (status == AudioRecordListener2.STATUS.stopState()) {
                    log("method-recordStart: native callback - stop mRecording: $mRecording")
                    if (mRecording) {
                        // 区分系统原因（如锁屏）停止与取消或其他播放器初始化导致的停止
                        if (AudioEngineManager.INSTANCE.getMRecordStopByUserSystemCase()) {
                            log("method-recordStart: native callback - stop  -- maybe stop by system case ,such as screen lock")
                            AudioEngineManager.INSTANCE.setMRecordStopByUserSystemCase(false)
                            sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_STOP, 0, null)
                        } else {
                            log("method-recordStart: native callback - stop  -- maybe stop by cancel or other player init, so need rest this record ui")
                            sendDelayedHandleMessage(
                                MESSAGE_WHAT_RECORD_STOP_BY_USER_SYSTEM_CASE,
                                0,
                                null
                            )
                        }
                    } else {
                        sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_STOP_BY_OTHER, 0, null)
                    }
                }
            }

            override fun onStatusReported(status: Int) {

            }

            // Example with a maximum of 180 s: the threshold is 180000 ms. Progress at 180250 ms
            // is clamped to 180000, mRecording is cleared and timer end is posted once. The
            // earlier RUNNING message shows the clamped value, because the handler reads the field
            // when it handles the message.
            override fun onProgress(time: Long) {
                if (timerEndNotified) return
                mCurrentRecordDuration = time
                sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_RUNNING, 0, null)
                if (time >= mMaxTimeNumber * 1000) {
                    mRecording = false
                    mCurrentRecordDuration = mMaxTimeNumber * 1000
                    if (!timerEndNotified) {
                        sendDelayedHandleMessage(
                            MESSAGE_WHAT_RECORD_FINISH_BY_TIMER_END,
                            0,
                            null
                        )
                        timerEndNotified = true
                    }
                }
            }
        })
    }

    private fun recordStop() {
        log("recordStop")
        mAudioComponent?.stopRecord()
        mRecording = false
    }

    /**
     * Stops the recorder, then deletes the cached file and restores the idle view. Used by the
     * cancel button, stopRecord, recorder errors and non-system stops.
     */
    private fun recordCancel() {
        log("recordCancel")
        recordStop()
        // 删除文件
        deleteRecordFile()
        // 恢复reset界面
        resetView()
    }

    private fun recordFinish() {
        log("recordFinish")
        recordStop()
        // 上传文件
        recordUpload()
    }

    /**
     * At or below mMinTimeNumber × 1000 ms the clip is deleted with a toast. Otherwise the path is
     * handed to uploadRecordFile and then cleared, so a later deleteRecordFile cannot remove a
     * file the uploader now holds. Both branches end in resetView.
     */
    private fun recordUpload() {
        log("recordUpload")
        if (mCurrentRecordDuration <= mMinTimeNumber * 1000) {
            ToastUtils.showToast(
                context,
                context.resources.getString(R.string.cc_audio_record_duration_error_tips)
            )
            deleteRecordFile()
            //重置界面
            resetView()
        } else {
            // 上传文件，不做删除
            uploadRecordFile(mTempFilePath, mCurrentRecordDuration)
            // 文件已交给上传方，本组件不再持有该路径
            mTempFilePath = ""
            //重置界面
            resetView()
        }
    }

    /**
     * Runs on the main looper after the maximum time. Unless auto-upload is on, the file is kept
     * and waitingUpload lets the Complete button upload it.
     */
    private fun recordTimerEnd() {
        log("recordTimerEnd, autoUploadRecordFileWhenTimerEnd: $autoUploadRecordFileWhenTimerEnd")
        recordStop()
        if (autoUploadRecordFileWhenTimerEnd) {
            recordUpload()
        } else {
            waitingUpload = true
        }
    }

    /**
     * Cancels first, so the file is deleted and the view reset before the failure toast appears.
     */
    private fun recordError() {
        log("recordError")
        recordCancel()
        ToastUtils.showToast(
            context,
            context.resources.getString(R.string.cc_audio_record_audio_fail)
        )
    }

    /**
     * Does nothing for an empty path, and clears the path after deleting so a second call does
     * nothing.
     */
    private fun deleteRecordFile() {
        log("deleteRecordFile: $mTempFilePath")
        if (TextUtils.isEmpty(mTempFilePath)) return
        VoiceFileUtils.deleteFile(mTempFilePath)
        mTempFilePath = ""
    }

    /**
     * externalUploaderCallback takes precedence over the built-in upload. Without it, an empty
     * uploadUrl skips the upload. AudioUploadManager results are only logged, so nothing here
     * reacts to a failed upload.
     */
    private fun uploadRecordFile(outputFilePath: String, duration: Long) {
        log("uploadRecordFile: $outputFilePath, duration: $duration")
        if (TextUtils.isEmpty(outputFilePath)) {
            log("uploadRecordFile cancel by outputFilePath isEmpty")
            return
        }
        externalUploaderCallback?.let {
            // 如果没有specify上传器，则直接调用上传器进行上传，否则抛出给外部逻辑层，让其进行上传
            it.invoke(outputFilePath, duration)
        } ?: run {
            if (TextUtils.isEmpty(uploadUrl)) {
                log("uploadRecordFile cancel by uploadUrl not set")
                return@run
            }
            AudioUploadManager.upload(
                uploadUrl,
                outputFilePath,
                {
                    // success
                    log("uploadRecordFile onSusses")
                },
                {
                    // progress
                    log("uploadRecordFile onProgress: $it")
                },
                {
                    // fail
                    log("uploadRecordFile onFail")
                }
            )
        }
    }

    /**
     * Returns to idle: zero duration, 00 time text, hidden component, record button shown and
     * Complete disabled.
     */
    private fun resetView() {
        log("resetView")
        mCurrentRecordDuration = 0
        setTimeText(0L)
        showOrHideView(false)
        showRecordView()
    }

    /**
     * 辅助方法 处理消息
     * @param what
     * @param timeInMillis 相对当前time的延迟 ms
     * @param obj
     */
    private fun sendDelayedHandleMessage(what: Int, timeInMillis: Int, obj: Any?) {
        // Created lazily on the main looper, so every handled message runs on the main thread
        // whatever thread posted it.
        if (mAudioHandle == null) {
            mAudioHandle = WeakHandler(Looper.getMainLooper(), mAudioCallBack)
        }
        // All shown callers pass a delay of 0, so the message is queued behind work already on the
        // main looper rather than run inline.
        val message = Message()
        message.what = what
        message.obj = obj
        mAudioHandle?.sendMessageDelayed(message, timeInMillis.toLong())
    }


    /**
     * Configures the dialog texts and the go-to-settings option, then forwards the dispatcher's
     * grant or denial to the given callback.
     */
    private fun requestPermission(callback: PermissionCallback, vararg permission: String) {
        val permissionItem = PermissionItem(*permission)
        permissionItem.settingText(
            context.resources.getString(R.string.cc_audio_permission_setting_text)
        ).needGotoSetting(true).deniedMessage(
            context.resources
                .getString(R.string.cc_audio_permission_record_deny_message)
        ).deniedButton(
            context.resources.getString(R.string.cc_audio_permission_cancel)
        )

        PermissionDispatcher.getInstance(context).request(permissionItem, object : PermissionListener {
            override fun permissionGranted() {
                callback.permissionGranted()
            }

            override fun permissionDenied() {
                callback.permissionDenied()
            }
        })
    }

    /**
     * Every code returns true, so each message counts as handled, including unknown codes.
     */
    private val mAudioCallBack = object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MESSAGE_WHAT_RECORD_RUNNING -> {
                    setTimeText(mCurrentRecordDuration)
                }
                MESSAGE_WHAT_RECORD_FINISH_BY_TIMER_END -> {
                    recordTimerEnd()
                }
                MESSAGE_WHAT_RECORD_STOP_BY_OTHER -> {
                    // 这个主要是用来确认mRecording状态
                }
                // Recording stopped by a system case: the file is kept and the Complete button
                // will upload it.
                MESSAGE_WHAT_RECORD_STOP -> {
                    mRecording = false
                    waitingUpload = true
                }
                MESSAGE_WHAT_RECORD_STOP_BY_USER_SYSTEM_CASE -> {
                    // 这个主要是用来resetView的
                    recordCancel()
                }
                MESSAGE_WHAT_RECORD_ERROR -> {
                    recordError()
                }
                else -> {
                }
            }
            return true
        }
    }

    /**
     * 根据当前录音时长（毫秒）刷新时间显示
     */
    private fun setTimeText(duration: Long) {
        // Complete is enabled only from 1000 ms of recording, and this is set before the negative
        // check.
        mAudioComplete.isEnabled = duration / 1000 >= 1
        if (duration < 0) {
            return
        }
        // Whole seconds padded to two digits: 7 gives "07" and 125 gives "125".
        val currentSeconds = duration / 1000
        var currentText = if (currentSeconds < 10) "0$currentSeconds" else "" + currentSeconds
        var maxText = mMaxTimeNumber.toString()

        // 到达最大时长或进入倒计时后显示为红色
        if (currentSeconds == mMaxTimeNumber) {
            mOval.visibility = View.GONE
            mTotalAudioTime.text = ""
            mCurrentAudioTime.text = resources.getString(R.string.cc_audio_time_full_text, maxText)
            mCurrentAudioTime.setTextColor(
                resources.getColor(
                    R.color.cc_audio_red_text_color
                )
            )
        } else {
            mOval.visibility = View.VISIBLE
            // Example: with a maximum of 180 and a countdown of 10, the text turns red from 170 s
            // onward.
            if (mMaxTimeNumber - currentSeconds <= mCountDownTimeNumber) {
                mCurrentAudioTime.setTextColor(
                    resources.getColor(
                        R.color.cc_audio_red_text_color
                    )
                )
            } else {
                mCurrentAudioTime.setTextColor(resources.getColor(R.color.cc_audio_text_color))
            }
            mCurrentAudioTime.text = resources.getString(R.string.cc_audio_current_time_text, currentText)
            mTotalAudioTime.text = resources.getString(R.string.cc_audio_total_time_text, maxText)
        }
    }

    /**
     * The visibility callback fires on every call, even if the visibility does not change.
     */
    private fun showOrHideView(show: Boolean) {
        if (show) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        componentVisibilityChange?.invoke(show)
    }

    /**
     * While recording, the record button is hidden and the time area is shown.
     */
    private fun showDefaultView() {
        mRecordActionImageView.visibility = View.GONE
        mRecordTimeTipsView.visibility = View.VISIBLE
    }

    /**
     * Idle state: the record button is shown, the time area is hidden and Complete is disabled
     * until time is recorded.
     */
    private fun showRecordView() {
        mRecordActionImageView.visibility = View.VISIBLE
        mRecordTimeTipsView.visibility = View.GONE
        mAudioComplete.isEnabled = false
    }

    /**
     * 给外部使用的，开始录制语音方法
     */
    fun startRecord() {
        // With no channel-permission provider set, recording counts as allowed. Both
        // READ_PHONE_STATE and RECORD_AUDIO are requested, and a denial leaves the component
        // unchanged.
        log("user action : startRecord")
        // 判断外部是否允许录音
        val allowedRecord =
            AudioEngineManager.INSTANCE.getMIAudioChannelPermission()?.isAllowedRecord(context) ?: true
        if (!allowedRecord) {
            log("user action : startRecord ,but allowedRecord false, maybe is living ？")
            return
        }

        requestPermission(object : PermissionCallback {
            override fun permissionGranted() {
                recordStart()
            }

            override fun permissionDenied() {
                // do nothing
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * 给外部使用的，结束录制语音方法
     */
    fun stopRecord() {
        // Goes through recordCancel, so the current file is deleted and not uploaded.
        log("user action : stopRecord")
        recordCancel();
    }

    /**
     * 可以外部退出的使用
     */
    fun destroy() {
        log("user action : destroy")
        // Cancels before release. The released component stays in mAudioComponent, and recordStart
        // relies on isInitialized to decide whether to create a new one.
        stopRecord()
        mAudioComponent?.release(context)
    }

    /**
     * 最大录制时长（毫秒）
     */
    fun setMaxTimeNumber(number: Long) {
        // Milliseconds are truncated to whole seconds: 90500 becomes 90, and values below 1000
        // become 0. Negative values are ignored.
        if (number < 0) return
        this.mMaxTimeNumber = number / 1000
    }

    /**
     * 剩余时长不大于该值（毫秒）时，时间显示为红色
     */
    fun setCountDownTimeNumber(number: Long) {
        // Same conversion as setMaxTimeNumber: 15999 ms becomes 15 s, and negative values are
        // ignored.
        if (number < 0) return
        this.mCountDownTimeNumber = number / 1000
    }

    private fun log(msg: String) {
        Log.d(LOG_TAG, msg)
    }
}
