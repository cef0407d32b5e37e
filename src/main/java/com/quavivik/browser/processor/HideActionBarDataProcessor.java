/*
 * Hides the browser's action bar through the shared WebBrowserManager when the request comes from
 * an HJWebView, then replies with status 0 and the success text.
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
 * @description JS命令处理器，隐藏ActionBar
 */
public class HideActionBarDataProcessor extends BaseHideActionBarDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback) {
        // With a null context or callback, or a callback that is not an HJWebView, nothing changes
        // and no reply is sent, so the page's callback never fires.
        if (context != null && callback != null) {
            if (callback instanceof HJWebView) {
                WebBrowserManager.getInstance().setActionBarVisible(false);
                JSEvent.callJSMethod(callback, callbackId, JSONUtil.getInstance()
                        .addStatus(0)
                        .addMessage(context.getString(R.string.web_browser_request_success))
                        .build());
            }
        }
    }
}
