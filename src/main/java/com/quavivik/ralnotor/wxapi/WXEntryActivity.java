/*
 * Activity that the WeChat SDK opens to hand results back to the app. If subscribePending was set
 * before launch, onCreate sends one subscribe-message request, picks its scene from the SCENE_TYPE
 * extra, and finishes. onResp handles the subscribe result: on success with an openId it asks the
 * backend to send the message. It then reports the outcome to a pending ToggleCallback or reopens
 * the activity class stored in WxRouterConstants. onNewIntent installs a callback that opens the
 * URL in a mini-program "launchApp" message.
 */
package com.quavivik.ralnotor.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.ralnotor.LoadingActivity;
import com.quavivik.ralnotor.http.model.BooleanResponseData;
import com.quavivik.social.sdk.SocialSDK;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

import app.core.ToggleCallback;
import app.core.WxRouterConstants;
import app.core.AppInfo;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.RetrofitServiceFactory;
import app.core.ResponseTransformsKt;
import app.core.PageNavigator;
import app.core.VerticalAppConfigHolder;
import app.core.ShareHelper2;
import app.core.WechatApi;

import org.aspectj.lang.JoinPoint;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseWXEntryActivity {

    /**
     * Static, so only one callback exists across instances; callers set it before starting the
     * flow, and onResp clears it once it delivers a result.
     */
    private static ToggleCallback pendingCallback = null;

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * Read once from the app config when the class loads; sent in the request and again to the
     * backend.
     */
    private static final String templateId = VerticalAppConfigHolder.INSTANCE.getConfig().getTemplateId();

    /**
     * Scene values sent in req.scene; the response carries a scene back, and handleWxBind forwards
     * it to the backend.
     */
    private static final int SCENE_ID_100 = 100;
    private static final int SCENE_ID_101 = 101;
    private static final int SCENE_ID_102 = 102;
    private static final int SCENE_ID_103 = 103;

    private static final String LAUNCH_APP_TYPE = "launchApp";

    /**
     * Callers set this before starting the activity; it is cleared right away so a later launch
     * does not send a second request.
     */
    public static boolean subscribePending = false;

    public static final String SCENE_TYPE = "scene_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        normalizeExtInfo();
        String sceneType = getIntent().getStringExtra(SCENE_TYPE);
        if (subscribePending) {
            subscribePending = false;
            SubscribeMessage.Req req = new SubscribeMessage.Req();
            // When none of the four scene types match, req.scene keeps its default value.
            if (sceneType.equals(WxRouterConstants.INSTANCE.getWxSceneTypeArtical())) {
                req.scene = SCENE_ID_100;
            } else if (sceneType.equals(WxRouterConstants.INSTANCE.getWxSceneTypeGroupIm())) {
                req.scene = SCENE_ID_101;
            } else if (sceneType.equals(WxRouterConstants.INSTANCE.getWxSceneTypeProgramReverse())) {
                req.scene = SCENE_ID_102;
            } else if (sceneType.equals(WxRouterConstants.INSTANCE.getWxSceneTypeAppLive())) {
                req.scene = SCENE_ID_103;
            }
            req.templateID = templateId;
            req.reserved = "aaa";
            SocialSDK.getWXAPI(this).sendReq(req);
            // Finishes at once; the user's choice comes back later through onResp.
            finish();
        }
    }

    /** The body of onCreate, as the closure WxEntryTask runs it. */
    public static void handleCreate(WXEntryActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.d(TAG, "onResp baseResp: " + baseResp);
        if (19 == baseResp.getType()) {
            WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
            String extMsg = resp.extMsg;
        }
        if (baseResp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp subscribeResp = (SubscribeMessage.Resp) baseResp;
            Logger.d(TAG, "onResp wechatCode: " + subscribeResp.errCode);
            // Only ERR_OK triggers work; any other code is passed on unchanged below.
            switch (subscribeResp.errCode) {
                //同意了，传递openId，请求服务端对这个openId做发送
                case BaseResp.ErrCode.ERR_OK:
                    Logger.d(TAG, "onResp openid: " + subscribeResp.openId);
                    if (TextUtils.isEmpty(subscribeResp.openId)) {
                        // An empty openId is rewritten to a non-OK code, so the callback receives
                        // false and the return intent carries a failure code.
                        subscribeResp.errCode = -2;
                        break;
                    }
                    handleWxBind(subscribeResp.openId, subscribeResp.scene);
                    break;
                default:
                    break;
            }
            // Without a callback the result goes to the stored activity class. That class is
            // cleared first, so a later response does not return there.
            if (pendingCallback == null) {
                if (WxRouterConstants.INSTANCE.getWxFromClazz() != null) {
                    Intent onResp = new Intent();
                    onResp.putExtra(WxRouterConstants.INSTANCE.getWxIntentKeyRespCode(), subscribeResp.errCode);
                    onResp.setClass(this, WxRouterConstants.INSTANCE.getWxFromClazz());
                    // CLEAR_TOP brings an existing instance of that activity forward and closes
                    // the activities above it.
                    onResp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    WxRouterConstants.INSTANCE.setWxFromClazz(null);
                    startActivity(onResp);
                }
            } else {
                // true only when the code is still ERR_OK, meaning the user accepted and an openId
                // was present.
                pendingCallback.onResult(subscribeResp.errCode == BaseResp.ErrCode.ERR_OK);
                pendingCallback = null;
            }

            finish();

        }

        // super.onResp still runs after finish(), for subscribe responses and every other type.
        super.onResp(baseResp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Social keys are set up before the callback is installed and the intent is passed to
        // super.onNewIntent.
        ShareHelper2.initSocialKeys(this);
        setOnShowMessageFromWXCallback(new OnShowMessageFromWXCallback() {
            @Override
            public void onWXReq(Context context, BaseReq baseReq) {
                handleReq(context, (ShowMessageFromWX.Req) baseReq);
            }

            @Override
            public void onWXResp(Context context, BaseResp baseResp) {
                handleResp(context, (ShowMessageFromWX.Resp) baseResp);
            }

            public void handleReq(Context context, ShowMessageFromWX.Req request) {
                // Each link of request.message.messageExt is checked, so a message without extra
                // data is ignored.
                if (request != null && request.message != null && request.message.messageExt != null) {
                    handleMiniProgramLaunch(request.message.messageExt);
                }
            }

            public void handleResp(Context context, ShowMessageFromWX.Resp response) {

            }
        });
        super.onNewIntent(intent);
    }

    private void handleMiniProgramLaunch(String msgExt) {
        // Decides the route below: the index page of the running app, or a cold start through
        // LoadingActivity.
        boolean hasAppStarted = AppInfo.hasMultipleActivities(this);

        Logger.d(TAG, "handleLaunchAppForMinProgram json = " + msgExt + ", hasAppStarted = " + hasAppStarted);
        try {
            // Expects a shape like {"type":"launchApp","params":"{\"url\":\"...\"}"}; any other
            // type, or an empty url, does nothing.
            JSONObject jsonObj = new JSONObject(msgExt);
            String type = JsonUtils.getString(jsonObj, "type", null);
            String params = JsonUtils.getString(jsonObj, "params", null);
            if (LAUNCH_APP_TYPE.equals(type)) {
                String url = JsonUtils.getStringFromJson(params, "url", null);
                if (!TextUtils.isEmpty(url)) {
                    if (hasAppStarted) {
                        PageNavigator.openIndexWithExtras(this, 0, null, Uri.parse(url));
                    } else {
                        Intent intent = new Intent(this, LoadingActivity.class);
                        // Marked with is_start_app=false, with the URL as the intent data.
                        intent.putExtra("is_start_app", false);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed only; no page opens.
            e.printStackTrace();
        }

    }

    @SuppressLint("CheckResult")
    private void handleWxBind(String openId, int scene) {
        Logger.d(TAG, "handleWXBindBack openId: " + openId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("businessId", WxRouterConstants.INSTANCE.getWxFromBusiness());
        params.put("identity", WxRouterConstants.INSTANCE.getWxFromIdentityTeacher());
        params.put("openId", openId);
        params.put("scene", scene);
        params.put("templateId", templateId);
        params.put("type", VerticalAppConfigHolder.INSTANCE.getConfig().getType());
        params.put("appConfigId", VerticalAppConfigHolder.INSTANCE.getConfig().getAppConfigId());
        ResponseTransformsKt.transform(RetrofitServiceFactory.createAuthenticatedService(WechatApi.class)
                .sendSubscribeMessage(params))
                .subscribe(new Consumer<BooleanResponseData>() {
                    @Override
                    public void accept(BooleanResponseData booleanResponseData) throws Exception {
                        Logger.d(TAG, "handleWXBindBack accept success: " + booleanResponseData.isSuccess());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(TAG, "handleWXBindBack accept throwable: " + throwable.getMessage());
                    }
                });

    }

    public static void setPendingCallback(ToggleCallback callback) {
        pendingCallback = callback;
    }

    public static void clearPendingCallback(){
        pendingCallback = null;
    }

    private void normalizeExtInfo() {
        try {
            String extInfo = getIntent().getStringExtra("_wxappextendobject_extInfo");
            if (TextUtils.isEmpty(extInfo)) {
                return;
            }
            if (TextUtils.isEmpty(Uri.parse(extInfo).getQueryParameter("wx_internal_resptype"))) {
                extInfo = "http://weixin/?" + extInfo;
            }
            getIntent().putExtra("_wxappextendobject_extInfo", extInfo);
            getIntent().putExtra("_wxobject_message_ext", extInfo); // for miniProgram
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
