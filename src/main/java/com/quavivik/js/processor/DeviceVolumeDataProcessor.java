/*
 * Reports the current music stream volume to the page as "volume", alongside status 0 and
 * "success".
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.media.AudioManager;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

public class DeviceVolumeDataProcessor implements BaseDataProcessor
{

    /*
     * (non-Javadoc)
     * @see
     * com.quavivik.js.processor.BaseDataProcessor#process(android.content.Context
     * , com.quavivik.js.BaseJSModelData, java.lang.String,
     * com.quavivik.js.JSCallback)
     */
    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // getStreamVolume returns a step index for the music stream, not a percentage, e.g. 7 on a
        // device whose maximum index for that stream is 15.
        String json = JSONUtil.getInstance().addStatus(0).addMessage("success")
                .addExtraData("volume", audio.getStreamVolume(AudioManager.STREAM_MUSIC)).build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }

}
