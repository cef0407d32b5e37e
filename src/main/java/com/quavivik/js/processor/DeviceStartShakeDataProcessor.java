/*
 * Starts shake detection for the page. The sensor value comes from the request and is set on the
 * shared ShakeUtil, which is then started. A registered listener calls the page's success callback
 * on each shake, and the page gets an immediate status 0 reply. DeviceStopShakeDataProcessor stops
 * the same shared instance obtained through getInstance.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.DeviceStartShakeData;
import com.quavivik.js.util.ShakeUtil;

public class DeviceStartShakeDataProcessor implements BaseDataProcessor
{

    /**
     * Kept in a field so the shake listener reads the request's success callback; a later process
     * call on the same processor replaces it.
     */
    private DeviceStartShakeData mDeviceStartShakeData;

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, final JSCallback jsCallback)
    {
        mDeviceStartShakeData = (DeviceStartShakeData) data;
        ShakeUtil shakeUtil = ShakeUtil.getInstance(context);
        shakeUtil.setSensorValue(mDeviceStartShakeData.getSensor());
        shakeUtil.start();
        shakeUtil.setOnShakeListener(new ShakeUtil.OnShakeListener()
        {
            @Override
            public void onShake()
            {
                // The keep flag is true so that the same success callback can fire again on every
                // later shake.
                boolean keepCallback = true;
                JSEvent.callJSMethod(jsCallback, mDeviceStartShakeData.getSuccess(), "", keepCallback);
            }
        });

        String json = JSONUtil.getInstance().addStatus(0)
                .addMessage("success").build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }
}
