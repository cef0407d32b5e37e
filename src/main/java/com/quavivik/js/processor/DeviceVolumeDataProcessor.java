package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;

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

    }

}
