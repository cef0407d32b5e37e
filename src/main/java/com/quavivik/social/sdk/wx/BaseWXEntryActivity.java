package com.quavivik.social.sdk.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.social.sdk.SocialSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Entry activity that WeChat calls back into. It hands each request and response to the callback
 * registered for its kind (sign-in, share, pay, message from WeChat), then closes.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Receives the WeChat request and response of one kind. */
    public interface OnWXCallback {
        void onWXReq(Context context, BaseReq baseReq);

        void onWXResp(Context context, BaseResp baseResp);
    }

    public interface OnWXSendAuthCallback extends OnWXCallback {
    }

    public interface OnSendMessageToWXCallback extends OnWXCallback {
    }

    public interface OnWXPayCallback extends OnWXCallback {
    }

    public interface OnShowMessageFromWXCallback extends OnWXCallback {
    }

    private static OnWXSendAuthCallback onWXSendAuthCallback;
    private static OnSendMessageToWXCallback onSendMessageToWXCallback;
    private static OnWXPayCallback onWXPayCallback;
    private static OnShowMessageFromWXCallback onShowMessageFromWXCallback;

    public static void setOnWXSendAuthCallback(OnWXSendAuthCallback callback) {
        onWXSendAuthCallback = callback;
    }

    public static void setOnSendMessageToWXCallback(OnSendMessageToWXCallback callback) {
        onSendMessageToWXCallback = callback;
    }

    public static void setOnWXPayCallback(OnWXPayCallback callback) {
        onWXPayCallback = callback;
    }

    public static void setOnShowMessageFromWXCallback(OnShowMessageFromWXCallback callback) {
        onShowMessageFromWXCallback = callback;
    }

    /** Handled once the entry's onCreate has run: an entry puts WeChat's extras in the form the SDK reads there. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SocialSDK.getWXAPI(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SocialSDK.getWXAPI(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        OnWXCallback callback = callbackFor(baseReq.getType());
        if (callback != null) {
            callback.onWXReq(this, baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        OnWXCallback callback = callbackFor(baseResp.getType());
        if (callback != null) {
            callback.onWXResp(this, baseResp);
        }
        finish();
    }

    private static OnWXCallback callbackFor(int type) {
        switch (type) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                return onWXSendAuthCallback;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                return onSendMessageToWXCallback;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                return onWXPayCallback;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                return onShowMessageFromWXCallback;
            default:
                return null;
        }
    }
}
