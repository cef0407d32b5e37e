/*
 * Streams microphone loudness to the page. process stores the request and callbacks in fields,
 * starts recording into a temp file, and schedules mPollTask on a main-thread Handler. Each poll
 * sends the current amplitude to the page's change callback and reposts itself while the recorder
 * is still running, so DeviceStopWatchMicVolumeDataProcessor ends the loop by stopping the
 * recorder. That processor also deletes the temp file at MIC_VOLUME_AAR_PATH.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;
import com.quavivik.js.util.media.JSAudioRecordHelper;

public class DeviceStartWatchMicVolumeDataProcessor implements BaseDataProcessor
{
    private DeviceStartWatchMicVolumeData mDeviceStartWatchMicVolumeData;
    /**
     * Bound to the main looper, so every poll runs on the UI thread whichever thread called
     * process.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private JSCallback mJSCallback;
    private String mCallbackString;
    public static final String AMPLITUDE = "amplitude";
    /**
     * The recording goes under the external storage root; the stop processor deletes this same
     * file.
     */
    public static String MIC_VOLUME_AAR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/HJApp/temp/audio/volume.amr";

    /**
     * Polls the shared recorder once and reschedules itself, using the fields that process set
     * before the first post.
     */
    Runnable mPollTask = new Runnable()
    {
        @Override
        public void run()
        {
            double amplitude = JSAudioRecordHelper.instance(mContext).getAmplitude();
            try
            {
                // The payload holds only the amplitude under its key, with no status, e.g. a
                // reading of 1234.5 is sent under "amplitude"; the true flag keeps the change
                // callback usable for the next sample.
                String json = JSONUtil.getInstance().addExtraData(AMPLITUDE, amplitude).build();
                JSEvent.callJSMethod(mJSCallback, mDeviceStartWatchMicVolumeData.getOnChangeCallback(), json, true);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                String json = JSONUtil.getInstance().addStatus(-1).addMessage(e.getMessage()).build();
                JSEvent.callJSMethod(mJSCallback, mDeviceStartWatchMicVolumeData.getFailCallback(), json);
            }

            // The recorder's state decides whether the loop goes on; removeCallbacks also drops
            // any post still queued.
            if (JSAudioRecordHelper.instance(mContext).isRecording())
            {
                mHandler.postDelayed(mPollTask, mDeviceStartWatchMicVolumeData.getFrequency());
            }
            else
            {
                mHandler.removeCallbacks(mPollTask);
            }
        }
    };

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {

        mDeviceStartWatchMicVolumeData = (DeviceStartWatchMicVolumeData) data;

        mContext = context;
        mCallbackString = callbackString;
        mJSCallback = jsCallback;

        JSAudioRecordHelper.instance(context).startRecord(MIC_VOLUME_AAR_PATH);
        // The first sample arrives one interval after the start, not at once, e.g. a frequency of
        // 200 gives the first reading after about 200 ms.
        mHandler.postDelayed(mPollTask, mDeviceStartWatchMicVolumeData.getFrequency());

        String json = JSONUtil.getInstance().addStatus(0)
                .addMessage("success").build();
        // The success reply is sent right after recording starts, before any sample.
        JSEvent.callJSMethod(mJSCallback, mCallbackString, json);
    }
}
