/*
 * Turns background transparency off through the shared WebBrowserManager and replies status 0, but
 * only when the receiver is an HJWebView.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

/**
 * 禁用透明处理
 */
public class SetBackgroundNotTransparentDataProcessor extends BaseSetBackgroundNotTransparentDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsModelData, String callback, JSCallback receiver) {
        // A null context, a null receiver or a receiver that is not an HJWebView returns silently,
        // with no state change and no reply. The instanceof test alone already rejects a null
        // receiver.
        if(context == null || receiver == null || !(receiver instanceof HJWebView)){
            return;
        }

        // The flag is set on the WebBrowserManager singleton, not on the receiving view.
        WebBrowserManager.getInstance().setBackgroundTransparent(false);

        JSEvent.callJSMethod(receiver, callback,
                JSONUtil.getInstance().addStatus(0).addMessage(context.getString(R.string.web_browser_request_success)).build());
    }
}
