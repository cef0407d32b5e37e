/*
 * Imports the WeChat profile picture after a bind. It first runs the base bind request, then
 * fetches the user's profile from the WeChat user-info API with the bind's access token and open
 * ID. The reply is parsed with Gson, and the head image URL goes into the base download-and-upload
 * flow. All three failure messages share one localized string that names the platform.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.social.WeChatUserInfo;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

import com.quavivik.restvolley.webapi.ResponseCallback;

public class WeChatBindCallback extends UploadAvatarBindCallback {

    public static final String USERINFO_API = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";


    public WeChatBindCallback(Context context, String uid, String token) {
        super(context, uid, token);
        platform = context.getString(R.string.weixin);
        mDownloadError = context.getString(R.string.account_str_unimport_avatar, platform);
        mNoPicture = mGotUserinfoError = mDownloadError;
    }

    @Override
    public void onSocialBindSuccess(SocialLoginInfo socialLoginInfo) {
        super.onSocialBindSuccess(socialLoginInfo);
        String url = String.format(USERINFO_API, socialLoginInfo.accessToken,
                socialLoginInfo.openID);
        // The profile request is sent right after the bind request, without waiting for its
        // result; if the profile request fails, the flow ends with mGotUserinfoError.
        new GetRequest(mContext).url(url).execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int code, String body, Map<String, String> headers, boolean isCache, long costTime, String method) {
                onGotUserInfo(mGson.fromJson(body, WeChatUserInfo.class));
            }

            @Override
            public void onFail(int code, String body, Map<String, String> headers, boolean isCache, long costTime, String method) {
                onError(mGotUserinfoError);
            }
        });

    }


    public void onGotUserInfo(WeChatUserInfo userInfo) {
        // Gson returns null for an empty body, so an empty reply ends here with an error.
        if (userInfo == null) {
            onError(mGotUserinfoError);
        } else {
            onGotUserInfo(userInfo.getHeadimgurl());
        }
    }

}
