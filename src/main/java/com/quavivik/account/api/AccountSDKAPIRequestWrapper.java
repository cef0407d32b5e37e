/*
 * Prepares a RestVolleyRequest for the account service: the constructor adds identity, domain,
 * device, user-agent and token headers plus a signature over the request's URL parameters, then
 * sets the retry policy. The request must have all its parameters before the wrapper is built,
 * because the signature is computed once here. AbsRestVollyRequest builds one per call and
 * executes getAPIRequest().
 */
package com.quavivik.account.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.quavivik.account.AccountRunTime;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.AppConfig6;
import app.core.CipherHolder;
import app.core.CollectionUtils;

/**
 * 账户请求签名处理包装类
 */

public class AccountSDKAPIRequestWrapper {

    private static final String PARAM_APP_KEY = "hj_appkey";
    private static final String PARAM_APP_SIGN = "hj_appsign";
    private static final String PARAM_SIGN_METHOD = "hj_signmethod";
    private static final String PARAM_DEVICE_ID = "hj_deviceId";
    private static final String PARAM_X_USER_DOMAIN = "X-USER-DOMAIN";
    private static final String PARAM_X_BUSINESS_DOMAIN = "X-BUSINESS-DOMAIN";

    private RestVolleyRequest mAPIRequest;

    public AccountSDKAPIRequestWrapper(RestVolleyRequest request) {
        mAPIRequest = request;
        mAPIRequest.addHeader(PARAM_APP_KEY, AccountRunTime.instance().getLoginKey());
        // Signed over getUrlParams(); the value is fixed now and is not recomputed if parameters
        // change later.
        mAPIRequest.addHeader(PARAM_APP_SIGN, getSignString(mAPIRequest.getUrlParams()));
        mAPIRequest.addHeader(PARAM_SIGN_METHOD, "md5");
        mAPIRequest.addHeader(PARAM_DEVICE_ID, DeviceUtils.getDeviceID(AccountRunTime.instance().getContext()));
        mAPIRequest.addHeader(PARAM_X_USER_DOMAIN, HJAccountSDK.getInstance().getAccountOption().getUserDomain());
        mAPIRequest.addHeader(PARAM_X_BUSINESS_DOMAIN, HJAccountSDK.getInstance().getAccountOption().getBusinessDomain());
        // Unlike hj_deviceId above, this device id is taken with the application context from
        // AppConfig6.
        mAPIRequest.addHeader("Device-Id", DeviceUtils.getDeviceID(AppConfig6.getInstance().getApplication()));
        mAPIRequest.addHeader("User-Agent", AppConfig6.getInstance().getUserAgent());
        // The token comes from AppConfig6 at wrap time, so a token changed later is not seen by
        // this request.
        mAPIRequest.addHeader("Access-Token", AppConfig6.getInstance().getAccessToken());
        // Volley retry policy: 10000 ms initial timeout, 3 retries and backoff multiplier 1, so
        // the timeout doubles on each retry (10, 20, 40, 80 seconds).
        mAPIRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1f));//10秒超时，最多重试3次
    }

    public RestVolleyRequest getAPIRequest() {
        return mAPIRequest;
    }

    /**
     * Same scheme as AccountRequestWrapper: non-empty key=value pairs, sorted, joined by '&', then
     * the login secret appended before encoding.
     */
    private static String getSignString(Map<String, Object> params) {
        String sortedParams = "";
        if (params != null && !params.isEmpty()) {
            List<String> sortList = new ArrayList<String>();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    sortList.add(key + "=" + value);
                }
            }
            sortedParams = getDataSortLinkStrings(sortList);
        }
        String sign_origin = sortedParams + AccountRunTime.instance().getLoginSecret();
        return CipherHolder.Encoder.encode(sign_origin);
    }

    private static String getDataSortLinkStrings(List<String> list) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String string : list) {
            sb.append(string).append('&');
        }
        return sb.substring(0, sb.length() - 1);
    }

}
