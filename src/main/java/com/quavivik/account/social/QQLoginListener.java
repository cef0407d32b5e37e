package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Turns the QQ SDK's sign-in answer (openid, access_token, expires_in) into a SocialLoginInfo for
 * the listener.
 */
public class QQLoginListener implements IUiListener {
    private final Context mContext;
    private final OnSocialLoginListener mListener;

    public QQLoginListener(Context context, OnSocialLoginListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onComplete(Object response) {
        if (!(response instanceof JSONObject)) {
            mListener.onFail(String.valueOf(response));
            return;
        }
        JSONObject json = (JSONObject) response;
        SocialLoginInfo info = new SocialLoginInfo();
        info.platformValue = SocialPlatform.PLATFORM_QQ.getValue();
        info.openID = json.optString("openid");
        info.accessToken = json.optString("access_token");
        info.expiresIn = json.optLong("expires_in");
        mListener.onSuccess(info);
    }

    @Override
    public void onError(UiError error) {
        mListener.onFail(error.errorMessage);
    }

    @Override
    public void onCancel() {
        mListener.onCancel();
    }
}
