/*
 * Pauses playback on the shared JSMediaPlayHelper and replies with status 0 and "success".
 * FileStartPlayProcessor checks isPause for the same path and resumes rather than restarting.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.media.JSMediaPlayHelper;

public class FilePausePlayProcessor implements BaseDataProcessor
{

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {

        //暂停当前播放
        JSMediaPlayHelper.instance(context).pause();

        String json = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage("success")
                .build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }

}
