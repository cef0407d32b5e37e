/*
 * Adds account headers and a request signature to an APIRequest. The constructor signs the
 * request's current parameters at once, so parameters added later are not covered. The signature
 * sorts the non-empty key=value pairs, joins them with '&', appends the login secret and encodes
 * the result; AccountSDKAPIRequestWrapper repeats this scheme for RestVolleyRequest.
 */
package com.quavivik.account.api;

import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountRunTime;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.APIRequest;
import app.core.AppConfig6;
import app.core.CipherHolder;
import app.core.CollectionUtils;

/**
 * 账户请求签名处理包装类
 */
@Deprecated
public class AccountRequestWrapper {

    private static final String PARAM_APP_KEY = "hj_appkey";
    private static final String PARAM_APP_SIGN = "hj_appsign";
    private static final String PARAM_SIGN_METHOD = "hj_signmethod";
    private static final String PARAM_DEVICE_ID = "hj_deviceId";
    private static final String PARAM_X_USER_DOMAIN = "X-USER-DOMAIN";
    private static final String PARAM_X_BUSINESS_DOMAIN = "X-BUSINESS-DOMAIN";

    private APIRequest mAPIRequest;

    /**
     * Headers are written into the passed request itself; getWrappedRequest returns that same
     * object.
     */
    public AccountRequestWrapper(APIRequest request) {
        mAPIRequest = request;
        buildAccountAPIRequestHeaders(mAPIRequest, mAPIRequest.getParams());
    }

    public APIRequest getWrappedRequest() {
        return mAPIRequest;
    }

    /**
     * Reads login key, login secret and context from AccountRunTime, domains from the SDK options
     * and the token from AccountManager, so these must be set up before a request is wrapped.
     */
    public static Map<String, String> buildAccountAPIRequestHeaders(APIRequest request, Map<String, Object> params) {
        HashMap<String, String> map = new HashMap<String, String>();
        request.addHeader(PARAM_APP_KEY, AccountRunTime.instance().getLoginKey());
        request.addHeader(PARAM_APP_SIGN, getSignString(params));
        request.addHeader(PARAM_SIGN_METHOD, "md5");
        request.addHeader(PARAM_DEVICE_ID, DeviceUtils.getDeviceID(AccountRunTime.instance().getContext()));
        request.addHeader(PARAM_X_USER_DOMAIN, HJAccountSDK.getInstance().getAccountOption().getUserDomain());
        request.addHeader(PARAM_X_BUSINESS_DOMAIN, HJAccountSDK.getInstance().getAccountOption().getBusinessDomain());
        String token = AccountManager.instance().getUserToken();
        request.addHeader("User-Agent", AppConfig6.getInstance().getUserAgent());
        request.addHeader("Access-Token",token);
        request.addHeader("Device-Id",DeviceUtils.getDeviceID(AccountRunTime.instance().getContext()));
        return map;
    }

    /**
     * Example: params {b=2, a=1, c=""} give "a=1&b=2" plus the secret; c is dropped because its
     * text is empty. With no params, only the secret is encoded.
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
        // Sorts the whole "key=value" strings in place, so the caller's list is reordered too.
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String string : list) {
            sb.append(string).append('&');
        }
        // Drops the trailing '&' left by the loop; the list is non-empty here, so the length is at
        // least 1.
        return sb.substring(0, sb.length() - 1);
    }

}
