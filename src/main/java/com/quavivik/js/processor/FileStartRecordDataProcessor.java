/*
 * Starts recording audio on the shared JSAudioRecordHelper into a new .amr file in the app's audio
 * directory, then replies with status 0 and "success".
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.media.JSAudioRecordHelper;

import java.io.File;

import app.core.StorageUtils2;
import app.core.Logger;

public class FileStartRecordDataProcessor implements BaseDataProcessor
{

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {
        // The file is named by the current time in milliseconds, e.g. 1234567890123 gives
        // "1234567890123.amr", so two calls in the same millisecond get the same name.
        String fileName = String.valueOf(System.currentTimeMillis());
        String audioPath = StorageUtils2.getAudioDir(context) + File.separator + fileName + ".amr";

        Logger.debug("audioPath: " + audioPath);

        JSAudioRecordHelper.instance(context).startRecord(audioPath);

        String json = JSONUtil.getInstance().addStatus(0).addMessage("success").build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }

}
