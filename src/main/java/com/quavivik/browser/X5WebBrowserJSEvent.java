package com.quavivik.browser;

import android.content.Context;

import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

/**
 * JS bridge of the X5 web view screens (X5HJWebViewActivity): the loading page, action bar and
 * background calls act on the page's X5HJWebView.
 */
public class X5WebBrowserJSEvent extends BaseWebBrowserJSEvent {

    @Override
    protected BaseShowLoadingDataProcessor createShowLoadingDataProcessor() {
        return new BaseShowLoadingDataProcessor() {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback) {
                if (context != null && callback instanceof X5HJWebView) {
                    ((X5HJWebView) callback).setLoadingVisible(true);
                    answer(context, callbackId, callback);
                }
            }
        };
    }

    @Override
    protected BaseHideLoadingDataProcessor createHideLoadingDataProcessor() {
        return new BaseHideLoadingDataProcessor() {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback) {
                if (context != null && callback instanceof X5HJWebView) {
                    ((X5HJWebView) callback).setLoadingVisible(false);
                    answer(context, callbackId, callback);
                }
            }
        };
    }

    @Override
    protected BaseShowActionBarDataProcessor createShowActionBarDataProcessor() {
        return new BaseShowActionBarDataProcessor() {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback) {
                if (context != null && callback instanceof X5HJWebView) {
                    WebBrowserManager.getInstance().setActionBarVisible(true);
                    answer(context, callbackId, callback);
                }
            }
        };
    }

    @Override
    protected BaseHideActionBarDataProcessor createHideActionBarDataProcessor() {
        return new BaseHideActionBarDataProcessor() {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback) {
                if (context != null && callback instanceof X5HJWebView) {
                    WebBrowserManager.getInstance().setActionBarVisible(false);
                    answer(context, callbackId, callback);
                }
            }
        };
    }

    @Override
    protected BaseSetBackgroundTransparentDataProcessor createSetBackgroundTransparentDataProcessor() {
        return new BaseSetBackgroundTransparentDataProcessor() {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback) {
                if (context != null && callback instanceof X5HJWebView) {
                    WebBrowserManager.getInstance().setBackgroundTransparent(true);
                    answer(context, callbackId, callback);
                }
            }
        };
    }

    @Override
    protected BaseSetBackgroundNotTransparentDataProcessor createSetBackgroundNotTransparentDataProcessor() {
        return new BaseSetBackgroundNotTransparentDataProcessor() {
            @Override
            public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback callback) {
                if (context != null && callback instanceof X5HJWebView) {
                    WebBrowserManager.getInstance().setBackgroundTransparent(false);
                    answer(context, callbackId, callback);
                }
            }
        };
    }

    private static void answer(Context context, String callbackId, JSCallback callback) {
        JSEvent.callJSMethod(callback, callbackId, JSONUtil.getInstance().addStatus(0)
                .addMessage(context.getString(R.string.web_browser_request_success)).build());
    }
}
