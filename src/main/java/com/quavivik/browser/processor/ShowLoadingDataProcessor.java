/*
 * Shows the loading indicator on the calling HJWebView itself and replies status 0.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

public class ShowLoadingDataProcessor extends BaseShowLoadingDataProcessor {
    @SuppressWarnings("unchecked")
    @Override
    public <D extends BaseJSModelData> void process(Context context, D d, String callback, JSCallback jsCallback) {
        // The receiver must be an HJWebView because the indicator is switched on that view through
        // a cast. Otherwise the method returns with no reply.
        if(context == null || jsCallback == null || !(jsCallback instanceof HJWebView)){
            return;
        }

        ((HJWebView)jsCallback).setLoadingVisible(true);

        // The reply is sent only after setLoadingVisible(true) returns.
        JSEvent.callJSMethod(jsCallback, callback,
                JSONUtil.getInstance().addStatus(0).addMessage(context.getString(R.string.web_browser_request_success)).build());
    }
}
