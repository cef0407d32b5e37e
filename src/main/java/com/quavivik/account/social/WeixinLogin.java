package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSDK;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * WeChat authorization: asks the WeChat app for an auth code (its answer comes back through the
 * app's WXEntryActivity), then trades the code for the user's access token and open id at WeChat's
 * server.
 */
public class WeixinLogin {

    public static final String ACCESS_TOKEN_API = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

    private final Context mContext;
    private final OnSocialLoginListener mListener;

    public WeixinLogin(Context context, OnSocialLoginListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * False when WeChat is not installed; nothing is sent then.
     */
    public boolean login() {
        IWXAPI api = SocialSDK.getWXAPI(mContext);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        BaseWXEntryActivity.setOnWXSendAuthCallback(new BaseWXEntryActivity.OnWXSendAuthCallback() {
            @Override
            public void onWXReq(Context context, BaseReq baseReq) {
            }

            @Override
            public void onWXResp(Context context, BaseResp baseResp) {
                BaseWXEntryActivity.setOnWXSendAuthCallback(null);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    requestAccessToken(((SendAuth.Resp) baseResp).code);
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    mListener.onCancel();
                } else {
                    mListener.onFail(baseResp.errStr);
                }
            }
        });
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = mContext.getPackageName();
        return api.sendReq(req);
    }

    private void requestAccessToken(String code) {
        String url = String.format(ACCESS_TOKEN_API, SocialSDK.getWeixinKey(mContext), SocialSDK.getWeixinSecret(), code);
        new GetRequest(mContext).url(url).execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String body, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (!json.has("access_token")) {
                        mListener.onFail(json.optString("errmsg"));
                        return;
                    }
                    SocialLoginInfo info = new SocialLoginInfo();
                    info.platformValue = SocialPlatform.PLATFORM_WEIXIN.getValue();
                    info.openID = json.optString("openid");
                    info.accessToken = json.optString("access_token");
                    info.refreshToken = json.optString("refresh_token");
                    info.expiresIn = json.optLong("expires_in");
                    mListener.onSuccess(info);
                } catch (JSONException e) {
                    mListener.onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(int statusCode, String body, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                mListener.onFail(message);
            }
        });
    }
}
