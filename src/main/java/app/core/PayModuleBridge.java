/*
 * Connects PayHandler calls to the pay SDK. init registers the JS events, a key read as metadata
 * and the user domain "cc", then logs the elapsed milliseconds. queryOrder asks the pay API
 * whether app payment is closed. pay opens the cash activity with the order parameters.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.api.model.sdk.result.AppPayClosedResult;
import com.quavivik.pay.ui.MiniPayCashActivity;

import java.io.Serializable;

public class PayModuleBridge implements PayHandler {

    @Override
    public void init(Context context) {
        long start = System.currentTimeMillis();
        Logger.d("CCModuleBridge", "initPaySDK initTask start1");
        PaySdk.registerJsEvents(context);
        Logger.d("CCModuleBridge", "initPaySDK initTask start2");
        // The key is looked up by AppInstallUtils.getMetaData under the name HJ_WEIXIN_KEY for the
        // given context.
        PaySdk.registerWxAppKey(context, AppInstallUtils.getMetaData(context, "HJ_WEIXIN_KEY"));
        Logger.d("CCModuleBridge", "initPaySDK initTask start3");
        PaySdk.setUserDomain("cc");
        Logger.d("CCModuleBridge", String.format("initPaySDK initTaskz use time:[%d]", System.currentTimeMillis() - start));
    }

    @Override
    public void queryOrder(Context context, String orderId, ResultListener<Boolean> callback) {
        // The request sends the fixed code "1003", not orderId. Missing data and the error path
        // both report true to the callback. So the callback only gets false when the returned data
        // says isClosed is false. Both hooks return false.
        PayApi.getInstance().getAppPayClosed(context, "1003", new PayResultCallback<AppPayClosedResult>() {
            @Override
            protected boolean shouldHandleSuccess(AppPayClosedResult appPayClosedResult) {
                super.shouldHandleSuccess(appPayClosedResult);
                if (appPayClosedResult != null && appPayClosedResult.getData() != null) {
                    callback.onSuccess(appPayClosedResult.getData().isClosed());
                } else {
                    callback.onSuccess(true);
                }
                return false;
            }

            @Override
            protected boolean shouldShowError(AppPayClosedResult appPayClosedResult) {
                callback.onSuccess(true);
                return false;
            }
        });
    }

    @Override
    public void pay(Context context, PayOrderParamVo payOrderParamVo) {
        PreOrderInfo data = new PreOrderInfo();
        // The order parameters go to the activity wrapped in a PreOrderInfo under the extra key
        // "extra_info". They are cast to Serializable so they can be passed with putExtra.
        Intent intent = new Intent(context, MiniPayCashActivity.class);
        data.setData(payOrderParamVo.getOrderParam());
        intent.putExtra("extra_info", (Serializable) data);
        context.startActivity(intent);
    }
}
