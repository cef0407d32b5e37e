/*
 * Ends a mic volume watch: it stops the shared recorder, which makes the start processor's poll
 * task stop rescheduling itself, then sends status 0 and "success", and then deletes the temp
 * recording file at the path the start processor defines.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.media.JSAudioRecordHelper;

import app.core.FileUtils2;

public class DeviceStopWatchMicVolumeDataProcessor implements BaseDataProcessor
{
    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {

        JSAudioRecordHelper.instance(context).stopRecord();

        String json = JSONUtil.getInstance().addStatus(0)
                .addMessage("success").build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);

        FileUtils2.deleteFile(DeviceStartWatchMicVolumeDataProcessor.MIC_VOLUME_AAR_PATH);
    }

}
