package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.ActionBarCallbackManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.NavigatorActionData;

/**
 * navigator_setAction: the page's action items go to the web screens' action bar.
 */
public class NavigatorActionDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        ActionBarCallbackManager.getInstance().notifyActionChanged((NavigatorActionData) data);
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
    }
}
