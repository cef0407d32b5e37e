/*
 * Stops shake detection on the shared ShakeUtil instance that DeviceStartShakeDataProcessor
 * started, then answers the page with status 0 and "success"; the reply does not depend on whether
 * detection was running.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.ShakeUtil;

public class DeviceStopShakeDataProcessor implements BaseDataProcessor
{

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {
        ShakeUtil.getInstance(context).stop();
        String json = JSONUtil.getInstance().addStatus(0)
                .addMessage("success").build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }

}
