/*
 * Hides the loading view of the HJWebView that sent the request, then replies to the page with
 * status 0 and the success text.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

/**
 * @description JS请求隐藏Loading页面处理器
 */
public class HideLoadingDataProcessor extends BaseHideLoadingDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback) {
        if (context != null && callback != null) {
            // The loading state belongs to the calling web view itself; a caller that is not a web
            // view, or a null context or callback, gets no change and no reply.
            if (callback instanceof HJWebView) {
                ((HJWebView) callback).setLoadingVisible(false);
                JSEvent.callJSMethod(callback, callbackId, JSONUtil.getInstance()
                        .addStatus(0)
                        .addMessage(context.getString(R.string.web_browser_request_success))
                        .build());
            }
        }
    }
}
