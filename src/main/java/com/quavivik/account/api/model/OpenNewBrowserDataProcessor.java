/*
 * Opens the URL from an incoming OpenNewBrowserData in a browser through the HJWebBrowserSDK
 * singleton, passing that SDK's current options.
 */
package com.quavivik.account.api.model;

import android.content.Context;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;

public class OpenNewBrowserDataProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback jsCallback) {

        // The cast throws ClassCastException for any other BaseJSModelData type; null data casts
        // to null and is skipped. callbackId and jsCallback are never used.
        OpenNewBrowserData browserData = (OpenNewBrowserData) data;
        if (browserData != null) {
            HJWebBrowserSDK.getInstance().start(context, browserData.getUrl(), HJWebBrowserSDK.getInstance().getWebBrowserOptions());
        }
    }
}
