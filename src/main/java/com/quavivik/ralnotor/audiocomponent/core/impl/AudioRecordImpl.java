package com.quavivik.ralnotor.audiocomponent.core.impl;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.core.AudioRecordListener2;
import app.core.AudioRecorder;

/**
 * AudioRecorder on the platform's MediaRecorder (AAC in an MPEG-4 file): the elapsed time is
 * reported every 100 ms while recording.
 */
public class AudioRecordImpl implements AudioRecorder {
    private static final int PROGRESS_INTERVAL = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private AudioRecordListener2 listener;
    private long startTime;
    private boolean initialized = true;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (recorder != null && listener != null) {
                listener.onProgress(SystemClock.elapsedRealtime() - startTime);
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioRecordImpl(Context context) {
    }

    @NotNull
    @Override
    public AudioRecorder startRecord(@NotNull Context context, @NotNull String outputFilePath, @Nullable AudioRecordListener2 audioRecordListener) {
        reset();
        listener = audioRecordListener;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFilePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            if (listener != null) {
                listener.onError(-1, e.getMessage());
            }
            return this;
        }
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onStatusChanged(AudioRecordListener2.STATUS.startState());
        }
        handler.post(progressTask);
        return this;
    }

    @NotNull
    @Override
    public AudioRecorder stopRecord() {
        if (recorder != null) {
            handler.removeCallbacks(progressTask);
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any data was written
            }
            recorder.release();
            recorder = null;
            if (listener != null) {
                listener.onStatusChanged(AudioRecordListener2.STATUS.stopState());
            }
        }
        return this;
    }

    @Override
    public void reset() {
        stopRecord();
        listener = null;
        initialized = true;
    }

    /** Stops any take and leaves this recorder to be made again. */
    public void release(Context context) {
        reset();
        initialized = false;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
