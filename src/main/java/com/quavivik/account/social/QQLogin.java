package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;

import com.quavivik.social.sdk.SocialSDK;

/**
 * QQ authorization through the QQ SDK; its answer arrives in the activity's result (request code
 * 11101), which the page hands to the SDK with a QQLoginListener.
 */
public class QQLogin {
    private final Context mContext;
    private final OnSocialLoginListener mListener;

    public QQLogin(Context context, OnSocialLoginListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean login() {
        SocialSDK.getTencent(mContext).login((Activity) mContext, "all", new QQLoginListener(mContext, mListener));
        return true;
    }
}
