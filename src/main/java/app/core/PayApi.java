/*
 * Builds and sends the payment HTTP calls through one shared instance. Each public method fills a
 * GetRequest or PostRequest with a base URL from getBaseUrl, a path from PayUrls and its
 * parameters. It then wraps the request in a PayApiRequester that carries the access token from
 * AppConfig6 and executes it, so the typed result reaches the caller's ResponseCallback. Methods
 * that collect their parameters in a map go through the private getRequest or postRequest helpers,
 * which add the optional opt operation and copy each map entry as a request parameter. The other
 * methods build their request inline.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.api.model.sdk.result.AppPayClosedResult;
import com.quavivik.pay.api.model.sdk.result.GetSmsCodeResult;
import com.quavivik.pay.api.model.sdk.result.ImmediatelyPayResult;
import com.quavivik.pay.api.model.sdk.result.MiniPayCashResult;
import com.quavivik.pay.api.model.sdk.result.PayBalanceResult;
import com.quavivik.pay.api.model.sdk.result.PayCashResult;
import com.quavivik.pay.api.model.sdk.result.PayNoticeBoardResult;
import com.quavivik.pay.api.model.sdk.result.PreMiniPayResult;
import com.quavivik.pay.api.model.sdk.result.PrePayResult;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class PayApi {
    /**
     * Compared with the running application's package name in getBaseUrl. A match selects the ALT
     * host in every environment.
     */
    public static final String ALT_HOST_PACKAGE = "com.quavivik.ralnotor";
    public static final String CLASS_APP_PACKAGE = "com.quavivik.hjclass";

    /**
     * Created when the class loads. Together with the private constructor, this makes getInstance
     * return the same object every time, and that object holds no per-call state.
     */
    private static PayApi instance = new PayApi();

    public static PayApi getInstance() {
        return instance;
    }


    private PayApi() {

    }

    /**
     * Sends the order as a raw body string, the result of info.getData().toString(), rather than
     * as form parameters.
     */
    public void preOrder(@NonNull Context context, @NonNull PreOrderInfo info, ResponseCallback<PrePayResult> respCallback) {
        PostRequest postRequest = new PostRequest(context);
        postRequest.url(getBaseUrl(), PayUrls.PATH_PREORDER);
        postRequest.setBody(info.getData().toString());

        PayApiRequester apiRequester = new PayApiRequester(AppConfig6.getInstance().getAccessToken(), postRequest);
        apiRequester.getHttpRequest().execute(PrePayResult.class, respCallback);
    }

    /**
     * Follows the same flow as preOrder but posts to the reward path. The anonymous subclass only
     * changes toString, so the log line shows the URL and URL parameter list.
     */
    public void postMiniPayReward(@NonNull Context context, @NonNull PreOrderInfo info, ResponseCallback<PreMiniPayResult> respCallback) {
        PostRequest postRequest = new PostRequest(context) {
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("$classname{");
                sb.append("url : ").append(getUrl());
                sb.append(", paramslist : ").append(getUrlParams().toString());
                sb.append('}');

                return sb.toString();
            }
        };
        postRequest.url(getBaseUrl(), PayUrls.PATH_REWARD_PLACE);
        postRequest.setBody(info.getData().toString());

        Logger.log("postRequest -- " + postRequest.toString());
        PayApiRequester apiRequester = new PayApiRequester(AppConfig6.getInstance().getAccessToken(), postRequest);
        apiRequester.getHttpRequest().execute(PreMiniPayResult.class, respCallback);
    }

    /**
     * When payId or token is empty, this returns without calling respCallback, so the caller gets
     * neither a success nor a failure callback. Otherwise it sends a GET to the v4 API with opt
     * set to the app cash base info operation.
     */
    public void getPayCashBaseInfo(Context context, String payId, String token, ResponseCallback<PayCashResult> respCallback) {
        if (TextUtils.isEmpty(payId) || TextUtils.isEmpty(token)) {
            Logger.log("The param 'payId' or 'token' is null.");

            return;
        }

        GetRequest getRequest = new GetRequest(context);
        getRequest.url(getBaseUrl(), PayUrls.PATH_API_V4).addParams(PayParams.PARAM_OPT, PayOperations.GET_APP_CASH_BASE_INFO)
                .addParams(PayParams.PARAM_PAY_ID, payId).addParams(PayParams.PARAM_TOKEN, token);

        PayApiRequester apiRequester = new PayApiRequester(AppConfig6.getInstance().getAccessToken(), getRequest);
        apiRequester.getHttpRequest().execute(PayCashResult.class, respCallback);
    }

    /**
     * Unlike getPayCashBaseInfo, this does not check for empty payId or token. Both go into the
     * map as given and are sent to the cashier JSON path through the GET helper.
     */
    public void getMiniPayCashBaseInfo(Context context, String payId, String token, ResponseCallback<MiniPayCashResult> respCallback) {
        Map<String, Object> params = new HashMap<>(4);

        params.put(PayParams.PARAM_PAY_ID, payId);
        params.put(PayParams.PARAM_TOKEN, token);

        getRequest(context, PayUrls.PATH_CASHIER_JSON, PayOperations.GET_MIN_CASH_BASE_INFO,
                MiniPayCashResult.class, respCallback, params);
    }

    /**
     * Posts the chosen channel's fields to the app pay path with no opt value. bankCode is always
     * an empty string and userAgentType is always "app".
     */
    public void payImmediately(Context context, String payId, String token, ChannelInfo data,
                               ResponseCallback<ImmediatelyPayResult> respCallback) {
        Map<String, Object> params = new HashMap<>();

        params.put(PayParams.PARAM_PAY_ID, payId);
        params.put("token", token);

        params.put("platformCode", data.getPlatformCode());
        params.put("payNum", payId);//两个字段都传上
        params.put("bankCode", "");
        params.put("directType", data.getDirectType());
        params.put("channelType", data.getChannelType());
        params.put("channelId", data.getChannelId());
        params.put("cardType", data.getCardType());
        params.put("userAgentType", "app");

        //微信需要传入key
        if (data.getPlatformCode().equals("WX")) {
            String wxAppKey = PreferenceHelper.getInstance(context).getString("wx_app_key", "");

            Logger.log(wxAppKey + "");

            if (TextUtils.isEmpty(wxAppKey)) {
                //无法完成支付 微信Key未被注入
                Logger.log("wx_app_key is null !!!! 无法完成支付，微信Key未被注入。");
            } else {
                params.put("appId", wxAppKey);
            }
        }

        postRequest(context, PayUrls.PATH_APP_PAY_JSON, null, ImmediatelyPayResult.class, respCallback, params);
    }

    /**
     * Sends a fixed type value of "3" with the cash notice boards operation. The map travels to
     * the v4 API through the GET helper.
     */
    public void getCashNoticeBoards(Context context, ResponseCallback<PayNoticeBoardResult> respCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "3");

        getRequest(context, PayUrls.PATH_API_V4, PayOperations.GET_CASH_NOTICE_BOARDS, PayNoticeBoardResult.class, respCallback, params);
    }

    public void getPayRecord(Context context, String payNum, ResponseCallback<PayNoticeBoardResult> respCallback) {
        HashMap<String, Object> params = new HashMap<>(2);

        params.put("payNum", payNum);

        // Reuses PayNoticeBoardResult as the response type for the pay record operation.
        getRequest(context, PayUrls.PATH_API_V4, PayOperations.GET_PAY_RECORD, PayNoticeBoardResult.class, respCallback, params);
    }

    /**
     * 通过用户密码支付
     */
    public void payBalanceWithPassword(@NonNull Context context, @NonNull String payNum, @NonNull String pwd, ResponseCallback<PayBalanceResult> respCallback) {
        Map<String, Object> params = new HashMap<>();

        params.put("payNum", payNum);
        params.put("pwd", pwd);

        getRequest(context, PayUrls.PATH_API_V4, PayOperations.BALANCE_PAY_PWD_LESS_RULE, PayBalanceResult.class, respCallback, params);
    }

    /**
     * [更多场景规则]支付密码和验证码
     * payNum=xxx&pwd=xxx&sms=xxx
     */
    public void payBalanceWithPasswordAndSms(@NonNull Context context, @NonNull String payNum, @NonNull String pwd, @NonNull String sms, ResponseCallback<PayBalanceResult> respCallback) {
        Map<String, Object> params = new HashMap<>();

        params.put("payNum", payNum);
        params.put("pwd", pwd);
        params.put("sms", sms);

        // Differs from payBalanceWithPassword only in the extra sms value and the all-more-rule
        // operation name.
        getRequest(context, PayUrls.PATH_API_V4, PayOperations.BALANCE_PAY_ALL_MORE_RULE, PayBalanceResult.class, respCallback, params);
    }

    /**
     * Posts to the cashier-closed path with deviceId fixed to "android" and version taken from
     * PaySdk.getSdkVersion.
     */
    public void getAppPayClosed(Context context, String appId, ResponseCallback<AppPayClosedResult> respCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        params.put("deviceId", "android");
        params.put("version", PaySdk.getSdkVersion());

        postRequest(context, PayUrls.PATH_APP_CASHIER_CLOSED, null, AppPayClosedResult.class, respCallback, params);
    }

    /**
     * Builds its GET inline with the SMS code operation and a cellphone parameter. No empty check
     * is made on cellphone.
     */
    public void getSmsCode(Context context, String cellphone, ResponseCallback<GetSmsCodeResult> respCallback) {
        GetRequest getRequest = new GetRequest(context);
        getRequest.url(getBaseUrl(), PayUrls.PATH_API_V4).addParams(PayParams.PARAM_OPT, PayOperations.GET_SMS_CODE)
                .addParams("cellphone", cellphone);

        PayApiRequester apiRequester = new PayApiRequester(AppConfig6.getInstance().getAccessToken(), getRequest);
        apiRequester.getHttpRequest().execute(GetSmsCodeResult.class, respCallback);
    }

    /**
     * Shared POST path. opt is added as a parameter only when it is non-empty; payImmediately and
     * getAppPayClosed pass null, so no opt is sent for them. Each map entry is then added as a
     * parameter in the map's iteration order, which HashMap leaves unspecified. A null map adds
     * nothing.
     */
    private <T> void postRequest(Context context, String strUrl, String opt,
                                 Class<T> tClass, ResponseCallback<T> respCallback,
                                 Map<String, Object> params) {
        // The anonymous subclass only overrides toString to print the URL and URL parameter list.
        PostRequest postRequest = new PostRequest(context) {
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("$classname{");
                sb.append("url : ").append(getUrl());
                sb.append(", paramslist : ").append(getUrlParams().toString());
                sb.append('}');

                return sb.toString();
            }
        };

        postRequest.url(getBaseUrl(), strUrl);
        if (!TextUtils.isEmpty(opt)) {
            postRequest.addParams(PayParams.PARAM_OPT, opt);
        }

        if (null != params) {
            Set<String> set = params.keySet();
            for (String key : set) {
                postRequest.addParams(key, params.get(key));
            }
        }

        // params may hold tokens, so only the path is logged
        Logger.log("postRequest -- " + strUrl);
        PayApiRequester apiRequester = new PayApiRequester(AppConfig6.getInstance().getAccessToken(), postRequest);
        apiRequester.getHttpRequest().execute(tClass, respCallback);
    }

    /**
     * GET counterpart of postRequest, with the same opt and parameter rules. Every current caller
     * passes a non-empty operation name, so each request made here carries an opt query parameter.
     */
    private <T> void getRequest(Context context, String strUrl, String opt, Class<T> tClass, ResponseCallback<T> respCallback,
                                Map<String, Object> params) {
        GetRequest getRequest = new GetRequest(context) {
            @Override
            public String toString() {
                final StringBuffer sb = new StringBuffer("$classname{");
                sb.append("url : ").append(getUrl());
                sb.append(", paramslist : ").append(getUrlParams().toString());
                sb.append('}');

                return sb.toString();
            }
        };

        getRequest.url(getBaseUrl(), strUrl);

        if (!TextUtils.isEmpty(opt)) {
            getRequest.addParams(PayParams.PARAM_OPT, opt);
        }

        if (null != params) {
            Set<String> set = params.keySet();
            for (String key : set) {
                getRequest.addParams(key, params.get(key));
            }
        }

        // params may hold passwords and tokens, so only the path is logged
        Logger.log("getRequest -- " + strUrl);
        PayApiRequester apiRequester = new PayApiRequester(AppConfig6.getInstance().getAccessToken(), getRequest);
        apiRequester.getHttpRequest().execute(tClass, respCallback);
    }

    public String getBaseUrl() {
        String baseUrl = "";

        switch (AppConfig6.getInstance().getEnvironment()) {
            case ENV_ALPHA:
                baseUrl = ALT_HOST_PACKAGE.equals(AppConfig6.getInstance().getApplication().getPackageName()) ?
                        PayUrls.HOST_QA_ALT : PayUrls.HOST_QA_DEFAULT;

                break;
            case ENV_BETA:
                baseUrl = ALT_HOST_PACKAGE.equals(AppConfig6.getInstance().getApplication().getPackageName()) ?
                        PayUrls.HOST_YZ_ALT : PayUrls.HOST_YZ_DEFAULT;

                break;
            // Any environment value other than alpha and beta uses the live hosts.
            default:
                baseUrl = ALT_HOST_PACKAGE.equals(AppConfig6.getInstance().getApplication().getPackageName()) ?
                        PayUrls.HOST_PAY_ALT : PayUrls.HOST_PAY_DEFAULT;
        }

        return PayUrls.SCHEME_HTTPS + "://" + baseUrl;
    }

}
