/*
 * Stores a Weibo access token and uid in preferences, then binds them to the logged-in account
 * through AccountAPI. saveWeiboTokenAndUID must run before bindWeibo, which reads both values
 * back. clearWeiboTokenAndUID removes them.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.common.preference.PreferenceHelper;

import app.core.HJAPICallback;

public class SSOUtil {

    public static void saveWeiboTokenAndUID(Context context, String uid, String token) {
        PreferenceHelper.getInstance(context).putString("weibo_access_token", token);
        PreferenceHelper.getInstance(context).putString("weibo_uid", uid);
    }

    public static void clearWeiboTokenAndUID(Context context) {
        PreferenceHelper.getInstance(context).remove("weibo_access_token");
        PreferenceHelper.getInstance(context).remove("weibo_uid");
    }

    /**
     * Returns an empty string when nothing is stored, which bindWeibo treats as missing.
     */
    public static String getWeiboAccessToken(Context context) {
        return PreferenceHelper.getInstance(context).getString("weibo_access_token", "");
    }

    public static String getWeiboUID(Context context) {
        return PreferenceHelper.getInstance(context).getString("weibo_uid", "");
    }

    /**
     * Result of bindWeibo. code carries the server's code, or the local code 30001 when no token
     * or uid is stored.
     */
    public interface BindCallback{
        void onSuccess();
        void onFail(int code, String errorMessage);
    }

    /**
     * Token and uid must both be non-empty; otherwise the callback fails at once with 30001 and no
     * request is sent. 1001 is the platform value passed to the server for this bind. A null
     * callback is allowed, and the results are then dropped.
     */
    public static void bindWeibo(Context context, final BindCallback callback) {
        final String accessToken = getWeiboAccessToken(context);
        final String uid = getWeiboUID(context);
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid)){
            AccountAPI.bindThirdPart(1001, uid, accessToken, AccountManager.instance().getUserToken(), new HJAPICallback<BaseAccountModel>() {
                @Override
                public void onRequestSuccess(BaseAccountModel baseAccountModel, int statusCode) {
                    int code = baseAccountModel.getCode();
                    // Success is judged by the model's isSuccessCode. Other codes are forwarded to
                    // the callback with the server's message.
                    if (baseAccountModel.isSuccessCode(code)) {
                        if (callback != null){
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null){
                            callback.onFail(code, baseAccountModel.getMessage());
                        }
                    }
                }
                @Override
                public boolean onRequestFail(BaseAccountModel baseAccountModel, int statusCode) {
                    if (callback != null){
                        callback.onFail(baseAccountModel.getCode(), baseAccountModel.getMessage());
                    }
                    return true;
                }
            });
        } else {
            if (callback != null){
                callback.onFail(30001, "授权失败");
            }
        }
    }
}
