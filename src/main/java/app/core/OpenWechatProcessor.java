/*
 * Handles goto_wechat by asking the WeChat SDK to open the WeChat app, then replies to the JS
 * callback with status 0 and "success".
 */
package app.core;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 打开微信
 */
public class OpenWechatProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String eventName, JSCallback callback) {
        IWXAPI wxapi = SocialSDK.getWXAPI(context);
        // The result of openWXApp is not read, so the reply is the same whether or not WeChat
        // opened.
        wxapi.openWXApp();

        String returnData = JSONUtil.getInstance().addStatus(0).addMessage("success").build();
        JSEvent.callJSMethod(callback, eventName, returnData);
    }

}
