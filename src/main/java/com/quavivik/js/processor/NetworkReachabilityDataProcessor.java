package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.JSNetworkUtil;

/**
 * network_reachability: answers the network type (WIFI, WWAN, NONE or UNKNOWN).
 */
public class NetworkReachabilityDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success")
                .addExtraData("network", JSNetworkUtil.getNetworkType(context)).build());
    }
}
