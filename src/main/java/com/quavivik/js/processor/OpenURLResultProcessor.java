package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.OpenURLResult;

/**
 * navigator_openURL: opens the address in a new browser screen.
 */
public class OpenURLResultProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        String url = ((OpenURLResult) data).getUrl();
        if (TextUtils.isEmpty(url)) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage("url is empty").build());
            return;
        }
        HJWebBrowserSDK.getInstance().start(context, url);
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
    }
}
