/*
 * Answers a JavaScript query on whether an app with a given package name is installed on the
 * device, replying with the installed flag under the "result" key.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.model.CheckAppExistData;
import app.core.AppInstallUtils;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * @description JS命令处理器，检测应用是否存在
 */
public class CheckAppExistDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsData, String callbackId, JSCallback callback) {
        // The cast assumes the dispatcher passes CheckAppExistData; any other type throws
        // ClassCastException.
        CheckAppExistData data = (CheckAppExistData) jsData;
        boolean isAppExist = AppInstallUtils.isAppInstalled(context, data.getPackageName());
        // Status 0 only means the check ran, not that the app exists; the page must read result,
        // which is false for an absent package.
        JSEvent.callJSMethod(callback, callbackId, JSONUtil.getInstance()
                .addStatus(0)
                .addMessage(context.getString(R.string.web_browser_request_success))
                .addExtraData("result", isAppExist)
                .build());
    }
}
