/*
 * Stores page-supplied share data and its JS callback name in ShareInstance for the given context,
 * then immediately replies status 0.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class SetShareInfoDataProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D d, String callback, JSCallback jsCallback) {
        // Null data gets status -1, and ShareInstance is not touched by this call.
        if (null == d) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("set share info fail, maybe share data json was wrong.")
                    .build());
            return;
        }
        // The info is saved first, then the callback name, and both happen before the success
        // reply. The cast requires ShareInfo data and throws on any other type.
        ShareInstance.getInstance().setShareInfo(context, (ShareInfo) d);
        ShareInstance.getInstance().setShareJsCallBack(context, callback);
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
    }
}
