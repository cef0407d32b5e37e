package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quavivik.account.utils.AppUtils;
import com.quavivik.account.utils.SSOUtil;
import com.quavivik.social.sdk.SocialPlatform;

import app.core.SsoHandler;

/**
 * Weibo authorization through the Weibo app's single sign-on. The token and uid it gives are
 * saved for a later bind (SSOUtil) and handed to the listener.
 */
public class WeiboLogin {
    private final Context mContext;
    private final OnSocialLoginListener mListener;
    private final SsoHandler mSsoHandler;

    public WeiboLogin(Context context, OnSocialLoginListener listener) {
        mContext = context;
        mListener = listener;
        mSsoHandler = new SsoHandler((Activity) context);
    }

    /**
     * False when the Weibo app is not installed; nothing is started then.
     */
    public boolean login() {
        if (!AppUtils.checkAppExists(mContext, SsoHandler.WEIBO_PACKAGE_NAME)) {
            return false;
        }
        mSsoHandler.authorize(new SsoHandler.AuthListener() {
            @Override
            public void onComplete(Bundle values) {
                SocialLoginInfo info = new SocialLoginInfo();
                info.platformValue = SocialPlatform.PLATFORM_SINA.getValue();
                info.openID = values.getString("uid");
                info.accessToken = values.getString("access_token");
                info.refreshToken = values.getString("refresh_token");
                info.expiresIn = parseLong(values.getString("expires_in"));
                SSOUtil.saveWeiboTokenAndUID(mContext, info.openID, info.accessToken);
                mListener.onSuccess(info);
            }

            @Override
            public void onError(String message) {
                mListener.onFail(message);
            }

            @Override
            public void onCancel() {
                mListener.onCancel();
            }
        });
        return true;
    }

    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
