/*
 * Wraps a native audio engine through a handle returned by nativeInit; it records to outputFile
 * and plays sourceFile. Progress arrives through recordCallback and playCallback, which post
 * messages to a private HandlerThread; that thread's handler then notifies the record or play
 * listener. init must come before record or play, and release comes last. Once the handle is zero,
 * native-backed methods do nothing or return false or 0. A byte-array lock serializes listener
 * changes, native start and stop calls, and callback delivery.
 */
package com.quavivik.ralnotor.audio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

/**
 * 音频编解码引擎
 */

public class AudioComponent {

    static {
        // All three loads share one try, so a failure skips the later libraries. The error is only
        // printed, so the class still loads, and a native call then throws UnsatisfiedLinkError at
        // first use.
        try {
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("plugin_media_message");
            System.loadLibrary("audio-component");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private static final String TAG = "AudioComponent";

    private String identifier;

    private String outputFile;
    private String sourceFile;
    /**
     * Zero-length array used only as a monitor.
     */
    private byte[] lock = new byte[0];//线程锁

    //编码格式
    static final int MP3 = 0;
    /**
     * Values passed as the encoder argument to nativeRecord.
     */
    static final int AMR_NB = 1;
    static final int AMR_WB = 2;

    //编码信息
    private int encoder = MP3;
    private int sampleRate = 8000;
    int channels = 1;
    float bitRate = 16f;//默认使用16k的比特率

    private Handler mHandler;
    private HandlerThread mThread;

    AudioRecordListener recordListener;
    AudioPlayListener playListener;

    /**
     * 切换到线程中执行的参数
     */
    private final int WHAT_PLAY = 1;
    private final int WHAT_RECORD = 2;
    private final int WHAT_ERROR = 3;

    private boolean isDebug = false;
    /**
     * Limits a burst of negative-duration record callbacks to one onError(4099). init, record and
     * release reset it.
     */
    private boolean mRecordErrorReported = false;

    public static class PLAT_STATE {
        /**
         * 1 播放中
         * 0 播放结束
         */
        static final int Playing = 1;
        /**
         * Matched against the code argument of playCallback in handlePlay. Any other code is
         * ignored.
         */
        static final int Complete = 0;
    }

    /**
     * jni通道
     */
    private long nativeAudioComponent;

    /**
     * 初始化native资源
     */
    private native long nativeInit(Context context, boolean debug);

    /**
     * 开始录制
     */
    private native int nativeRecord(long p, String pathName, int encoder, int sampleRate, int channels, float bitRate);

    /**
     * 停止录制
     */
    private native int nativeStopRecord(long p);

    /**
     * 开始播放
     */
    private native int nativePlay(long p, String path);

    /**
     * 停止播放
     */
    private native int nativeStopPlay(long p);

    /**
     * 是否正在录制
     */
    private native boolean nativeIsRecording(long p);

    /**
     * 是否正在播放
     */
    private native boolean nativeIsPlaying(long p);

    /**
     * 音频振幅
     */
    private native int nativeAudioAmplitude(long p);

    /**
     * 音频时长
     */
    private native long nativeAudioDuration(long p);

    /**
     * 释放资源
     */
    private native void nativeRelease(long p);

    /**
     * 初始化
     * @param context 上下文
     */
    public boolean init(Context context) {

        if (context == null) {
            return false;
        }

        // A repeated init quits the previous thread, so only the newest handler thread keeps
        // running.
        if (mThread != null) {
            mThread.quit();
        }
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_PLAY:
                        handlePlay(msg);
                        break;
                    case WHAT_RECORD:
                        handleRecord(msg);
                        break;
                    case WHAT_ERROR:
                        handleError(msg);
                        break;
                }
            }
        };
        mRecordErrorReported = false;
        // Success means a non-zero native handle. A zero handle makes every later native-backed
        // call a no-op.
        nativeAudioComponent = nativeInit(context.getApplicationContext(), isDebug);
        return nativeAudioComponent != 0L;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * handle消息：录制过程中调用
     */
    private void handleRecord(Message msg) {

        synchronized (lock) {
            if (nativeAudioComponent != 0L && recordListener != null) {

                // Duration comes from the message, but amplitude is read from native at delivery
                // time. For example, a callback with duration 1500 yields onDuration(1500) with
                // whatever amplitude is current when the handler runs.
                long duration = msg.getData().getLong("duration", 0);
                recordListener.onAmplitude(nativeAudioAmplitude(nativeAudioComponent));
                recordListener.onDuration(duration);
            }
        }
    }

    /**
     * handle消息：开始后调用
     */
    private void handlePlay(Message msg) {
        synchronized (lock) {
            if (playListener != null) {
                // A missing code defaults to -1, which matches neither state.
                int code = msg.getData().getInt("code", -1);
                switch (code) {
                    case PLAT_STATE.Playing: {
                        long duration = msg.getData().getLong("duration", 0);
                        playListener.onDuration(duration);
                        break;
                    }
                    case PLAT_STATE.Complete: {
                        playListener.onComplete();
                        break;
                    }
                }
            }
        }
    }

    private void handleError(Message msg) {
        synchronized (lock) {
            if (!mRecordErrorReported) {
                if (recordListener != null) {
                    Log.e(TAG, "Error occurred in AudioRecord");
                    recordListener.onError(4099, "audio record error");
                }
                mRecordErrorReported = true;
            }
        }
    }

    /**
     * init must have run first, since mHandler and mThread are used without null checks. Pending
     * messages are dropped and the thread is quit before the handle is freed. handleRecord checks
     * the handle under the same lock, so it never uses a freed handle.
     */
    public void release() {
        mHandler.removeMessages(WHAT_RECORD);
        mHandler.removeMessages(WHAT_PLAY);
        mHandler.removeMessages(WHAT_ERROR);
        mThread.quit();
        synchronized (lock) {
            if (nativeAudioComponent != 0L) {
                nativeRelease(nativeAudioComponent);
                nativeAudioComponent = 0L;
            }
        }
        mRecordErrorReported = false;
    }

    public void setOutputFile(String outputFile) {
        this.outputFile = outputFile;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public String getOutputFile() {
        return outputFile;
    }

    public boolean isRecording() {
        if (nativeAudioComponent != 0L) {
            return nativeIsRecording(nativeAudioComponent);
        } else {
            return false;
        }
    }

    public boolean isPlaying() {
        if (nativeAudioComponent != 0L) {
            return nativeIsPlaying(nativeAudioComponent);
        } else {
            return false;
        }
    }

    public void reset() {
        stopPlay();
        stopRecord();
    }

    /**
     * 开始录制
     */
    public void record(AudioRecordListener listener) {
        synchronized (lock) {
            if (nativeAudioComponent != 0L) {
                // An empty path is rejected before the listener is stored, so the previous
                // recordListener stays in place.
                if (TextUtils.isEmpty(outputFile)) {
                    listener.onError(4097, "record path is empty!!!");
                    return;
                }
                recordListener = listener;
                mRecordErrorReported = false;
                // A non-zero native result means failure and is reported as 4098. Zero is reported
                // as onState(1).
                int res = nativeRecord(nativeAudioComponent, outputFile, encoder, sampleRate, channels, bitRate);
                if (res != 0) {
                    recordListener.onError(4098, "jni call record error!!!");
                } else {
                    recordListener.onState(1);
                }
            }
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        synchronized (lock) {
            if (nativeAudioComponent != 0L) {
                // isRecording is called while the lock is held. It does not lock itself, so this
                // does not block.
                if (isRecording()) {
                    int res = nativeStopRecord(nativeAudioComponent);
                    if (res != 0 && recordListener != null) {
                        recordListener.onError(4098, "jni call stop record error!!!");
                    }
                }
                // onState(2) is sent even when nothing was recording. The listener and output path
                // are then cleared, so each recording needs a fresh setOutputFile.
                if (recordListener != null) {
                    recordListener.onState(2);
                }
                recordListener = null;
                outputFile = null;
            }
        }
    }

    /**
     * 开始播放
     */
    public void play(AudioPlayListener listener) {
        synchronized (lock) {
            if (nativeAudioComponent != 0L) {
                // Unlike record, the listener is stored before the empty-path check, so it is the
                // one that receives the 4097 error.
                playListener = listener;
                if (TextUtils.isEmpty(sourceFile)) {
                    playListener.onError(4097, "play path is empty!!!");
                    return;
                }
                int res = nativePlay(nativeAudioComponent, sourceFile);
                if (res != 0) {
                    playListener.onError(4098, "jni call play error!!!");
                } else {
                    playListener.onState(AudioPlayListener.State.START);
                }
            }
        }
    }

    public long getPlayDuration() {
        // Returns 0 unless playback is in progress.
        if (nativeAudioComponent != 0L && isPlaying()) {
            return nativeAudioDuration(nativeAudioComponent);
        } else {
            return 0L;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        synchronized (lock) {
            if (nativeAudioComponent != 0L) {
                if (isPlaying()) {
                    int res = nativeStopPlay(nativeAudioComponent);
                    if (res != 0 && playListener != null) {
                        playListener.onError(4098, "jni call stop play error!!!");
                    }
                }
                // onState(STOP) is sent whether or not playback was running. The cleared
                // sourceFile means play needs setSourceFile again.
                if (playListener != null) {
                    playListener.onState(AudioPlayListener.State.STOP);
                }
                playListener = null;
                sourceFile = null;
            }
        }
    }

    // 录音的时候会回调这个方法
    public void recordCallback(String msg, long duration) {
        // A negative duration marks a recording error; zero or more is progress. For example, -1
        // posts WHAT_ERROR and 0 posts WHAT_RECORD. This needs init first, since mHandler is used
        // directly.
        if (duration >= 0) {
            Message m = mHandler.obtainMessage(WHAT_RECORD);
            Bundle bundle = new Bundle();
            bundle.putLong("duration", duration);
            bundle.putString("path", msg);
            m.setData(bundle);
            mHandler.sendMessage(m);
        } else {
            Message m = mHandler.obtainMessage(WHAT_ERROR);
            Bundle bundle = new Bundle();
            bundle.putString("path", msg);
            m.setData(bundle);
            mHandler.sendMessage(m);
        }
    }

    public void playCallback(String msg, int code, long duration) {
        // Every play callback is posted unfiltered; handlePlay decides by code. For example, code
        // 0 leads to onComplete and code 1 to onDuration.
        Message m = mHandler.obtainMessage(WHAT_PLAY);
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putLong("duration", duration);
        bundle.putString("path", msg);
        m.setData(bundle);
        mHandler.sendMessage(m);
    }
}
