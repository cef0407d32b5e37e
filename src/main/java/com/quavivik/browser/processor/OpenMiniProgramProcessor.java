/*
 * Opens a mini program through the WeChat open SDK when a page asks. It checks the payload and
 * that SocialSDK reports WeChat as usable, fills a WXLaunchMiniProgram.Req from
 * OpenMiniProgramData, sends it, and replies status 0 with the type used. The reply only confirms
 * the request was handed to sendReq; no launch result comes back through this class.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.model.OpenMiniProgramData;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class OpenMiniProgramProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D d, String callback, JSCallback jsCallback) {
        if (d == null) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("open mini program fail, maybe share data json was wrong.")
                    .build());
            return;
        }

        // This check runs before the cast and before the API object is fetched. An unusable WeChat
        // setup therefore returns status -1 without building any request.
        if (!SocialSDK.isWXEnable(context)) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("open mini program fail, isWXAppInstalled false or isWXAppSupportAPI false.")
                    .build());
            return;
        }

        JSONUtil jsonUtil = JSONUtil.getInstance().addStatus(0).addMessage("call WXLaunchMiniProgram.Req.");

        OpenMiniProgramData openMiniProgramData = (OpenMiniProgramData) d;
        IWXAPI api = SocialSDK.getWXAPI(context);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = openMiniProgramData.getName();
        // A null or empty path leaves req.path unassigned, so the request keeps that field's
        // initial value.
        if (!TextUtils.isEmpty(openMiniProgramData.getPath())) {
            req.path = openMiniProgramData.getPath();
        }
        // Only types 1 and 2 are passed through; every other value, negatives included, is sent as
        // 0. The reply's miniprogramType always echoes the value actually sent. Example: type 7
        // sends and reports 0.
        switch (openMiniProgramData.getType()) {
            case 1:
                req.miniprogramType = 1;
                jsonUtil.addExtraData("miniprogramType", 1);
                break;
            case 2:
                req.miniprogramType = 2;
                jsonUtil.addExtraData("miniprogramType", 2);
                break;
            default:
                req.miniprogramType = 0;
                jsonUtil.addExtraData("miniprogramType", 0);
        }


        // The reply was started before this call and is sent after it, whatever sendReq returns.
        api.sendReq(req);

        JSEvent.callJSMethod(jsCallback, callback, jsonUtil.build());
    }
}
