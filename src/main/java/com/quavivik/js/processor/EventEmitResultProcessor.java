/*
 * Hands the page's result for an emitted event, together with the callback name and JSCallback, to
 * the JSEventEmitManager singleton; no reply is sent from here.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventEmitManager;
import com.quavivik.js.model.EventEmitResult;

public class EventEmitResultProcessor implements BaseDataProcessor
{

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {
        EventEmitResult resultData = (EventEmitResult) data;

        JSEventEmitManager.getInstance().onJSEventEmit(resultData, callbackString, jsCallback);
    }

}
