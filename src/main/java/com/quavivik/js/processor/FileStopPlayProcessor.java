/*
 * Stops playback on the shared JSMediaPlayHelper that FileStartPlayProcessor uses, then sends the
 * page status 0 and "success" once stopPlay returns.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.media.JSMediaPlayHelper;

public class FileStopPlayProcessor implements BaseDataProcessor
{

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {

        //停止当前播放
        JSMediaPlayHelper.instance(context).stopPlay();

        String json = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage("success")
                .build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }

}
