/*
 * Records microphone audio to AMR narrow-band files in the external audio cache directory and
 * provides a smoothed input level. A lazily created singleton owns at most one MediaRecorder.
 * Every startRecord overload ends in startRecord(File), which stops any earlier recording before
 * setting up a new one. stopRecord releases the recorder and returns the last output path, while
 * the amplitude methods sample the live recorder for level meters.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.core.FileUtils3;

public class JSAudioRecordHelper
{
    private static final String DEFAULT_RECORD_FILE_NAME = "record.amr";

    private MediaRecorder mMediaRecorder;

    private static volatile JSAudioRecordHelper mInstance;

    /**
     * This field is static but set in the constructor, so buildRecordFilePath throws
     * NullPointerException until instance(context) has run.
     */
    private static File mAudioCacheDir;

    private String mCurrentFilePath;

    private boolean mIsRecording;

    private JSAudioRecordHelper(Context context)
    {
        mAudioCacheDir = StoreHelper.getExternalAudioCacheDir(context);
    }

    public static JSAudioRecordHelper instance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (JSAudioRecordHelper.class)
            {
                if (mInstance == null)
                {
                    mInstance = new JSAudioRecordHelper(context);
                }
            }
        }

        return mInstance;
    }

    public void startRecord(File out)
    {
        File file = null;
        if (out == null)
        {
            file = new File(buildRecordFilePath());
        }
        else
        {
            file = out;
            if (!file.exists())
            {
                FileUtils3.createFile(file.getAbsolutePath());
            }
        }

        stopRecord();

        mMediaRecorder = new MediaRecorder();

        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 声音获取源
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 输出格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 编码格式
        mMediaRecorder.setAudioChannels(1);
        mMediaRecorder.setOutputFile(file.getAbsolutePath());

        try
        {
            // A prepare failure is only logged. start() then throws IllegalStateException, and the
            // outer catch releases the recorder and clears the path.
            try
            {
                mMediaRecorder.prepare();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            mMediaRecorder.start(); // 开始录音
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mCurrentFilePath = null;
            return;
        }

        mEMA = 0.0;
        mIsRecording = true;

        // The path is set only after start succeeds, so stopRecord returns null after a failed
        // start.
        mCurrentFilePath = file.getAbsolutePath();
    }

    public void startRecord(String savePath)
    {
        String filePath = savePath;
        if (TextUtils.isEmpty(savePath))
        {
            filePath = buildRecordFilePath();
        }

        File file = new File(filePath);
        if (!file.exists())
        {
            FileUtils3.createFile(file.getAbsolutePath());
        }
        // The file is deleted here and recreated empty by startRecord(File), so any old recording
        // at this path is discarded.
        file.delete();
        startRecord(file);
    }

    public void startRecord()
    {
        startRecord("");
    }

    public static String buildRecordFilePath(String fileName)
    {
        // A given name gets ".amr" appended, so "memo" becomes memo.amr; a null or empty name uses
        // record.amr.
        String name = TextUtils.isEmpty(fileName) ? DEFAULT_RECORD_FILE_NAME : fileName + ".amr";
        return mAudioCacheDir.getAbsolutePath() + File.separator + name;
    }

    public static String buildRecordFilePath()
    {
        return buildRecordFilePath(null);
    }

    public String stopRecord()
    {
        if (mMediaRecorder != null)
        {
            try
            {
                // stop() throws RuntimeException when no valid audio was captured, for example
                // right after start. The exception is logged and the recorder is still released.
                mMediaRecorder.stop();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mIsRecording = false;
        }

        return mCurrentFilePath;
    }

    public double getAmplitude()
    {
        // getMaxAmplitude returns the peak since its last call, up to 32767, so dividing by 2700
        // gives about 0 to 12.1. Each call resets the peak.
        if (mMediaRecorder != null)
            return (mMediaRecorder.getMaxAmplitude() / 2700.0);
        else
            return 0;

    }

    private static final double EMA_FILTER = 0.6;

    private double mEMA = 0.0;

    public double getAmplitudeEMA()
    {
        double amp = getAmplitude();
        // This is an exponential moving average weighted 0.6 on the new sample. Starting from 0,
        // readings 10 then 5 give 6.0, then 0.6*5+0.4*6 = 5.4.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    public boolean isRecording()
    {
        return mIsRecording;
    }
}
