/*
 * Imports the Weibo profile picture after a bind, in the same way as the WeChat variant. It runs
 * the base bind request, then fetches the profile from the Weibo user-info API and passes the
 * large avatar URL into the base download-and-upload flow. The class is abstract, so using it
 * needs a concrete subclass. All three failure messages share one localized string that names the
 * platform.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.social.WeiboUserInfo;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

import app.core.Logger;
import com.quavivik.restvolley.webapi.ResponseCallback;

public abstract class WeiboBindCallback extends UploadAvatarBindCallback {

    public static final String USERINFO_API = "https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s";

    public WeiboBindCallback(Context context, String uid, String token) {
        super(context, uid, token);
        platform = context.getString(R.string.weibo);
        mDownloadError = context.getString(R.string.account_str_unimport_avatar, platform);
        mNoPicture = mGotUserinfoError = mDownloadError;
    }


    @Override
    public void onSocialBindSuccess(SocialLoginInfo socialLoginInfo) {
        super.onSocialBindSuccess(socialLoginInfo);
        // The bind's open ID fills the uid placeholder of the query, after the access token.
        String url = String.format(USERINFO_API, socialLoginInfo.accessToken,
                socialLoginInfo.openID);
        new GetRequest(mContext).url(url).execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int code, String body, Map<String, String> headers, boolean isCache, long costTime, String method) {
                // Both outcomes log the whole social login info before going on; the profile
                // request does not wait for the bind result.
                Logger.log("onSocialBindSuccess : " + String.valueOf(socialLoginInfo));
                onGotUserInfo(mGson.fromJson(body, WeiboUserInfo.class));
            }

            @Override
            public void onFail(int code, String body, Map<String, String> headers, boolean isCache, long costTime, String method) {
                Logger.log("onSocialBindFail : " + String.valueOf(socialLoginInfo));
                onError(mGotUserinfoError);
            }
        });

    }

    public void onGotUserInfo(WeiboUserInfo userInfo) {
        // Gson gives null for an empty body, and that case ends the flow with mGotUserinfoError.
        if (userInfo == null) {
            onError(mGotUserinfoError);
        } else {
            onGotUserInfo(userInfo.getAvatarLarge());
        }
    }
}
