/*
 * Answers a page's query for app environment values with one status-0 JSON reply. The reply holds
 * the access token, user agent, language tag, package name, trial flag and user id, and the
 * payload d is never read. Pages read these values by the exact key strings declared below.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

import java.util.Locale;

import app.core.AppConfig6;
import app.core.AppInstallUtils;

/**
 * 主要用于获取当前应用参数列表的DataProcessor
 *
 */
public class ServiceEnvironmentDataProcessor implements BaseDataProcessor {
    /**
     * This language tag is used only when both the SDK locale and the system locale are null.
     */
    public static final String DEFAULT_LANGUAGE_ZH_CN = "zh-CN";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String HJ_USER_AGENT = "hj_user_agent";
    public static final String LANGUAGE = "language";
    public static final String PACKAGE_NAME = "package_name";
    public static final String IS_TRIAL = "is_trial";
    public static final String HJ_USER_ID = "user_id";

    @SuppressWarnings("unchecked")
    @Override
    public <D extends BaseJSModelData> void process(Context context, D d, String callback, JSCallback jsCallback) {
        // A locale set on HJWebBrowserSDK wins; otherwise the system configuration locale is used.
        Locale locale = HJWebBrowserSDK.getInstance().getLocale();
        if (null == locale) {
            locale = Resources.getSystem().getConfiguration().locale;
        }

        // Language is Locale.toString() with underscores turned into hyphens, so zh_CN becomes
        // zh-CN and en_US_POSIX becomes en-US-POSIX. A null or empty token is sent as an empty
        // string. is_trial is true only when the user is not logged in yet a non-empty token
        // exists.
        JSEvent.callJSMethod(jsCallback, callback,
                JSONUtil.getInstance().addStatus(0).addMessage(context.getString(R.string.web_browser_request_success))
                        .addExtraData(ACCESS_TOKEN, TextUtils.isEmpty(AccountIntruder.getInstance().getUserToken()) ? "" : AccountIntruder.getInstance().getUserToken())
                        .addExtraData(HJ_USER_AGENT, AppConfig6.getInstance().getUserAgent())
                        .addExtraData(LANGUAGE, locale != null ? locale.toString().replace("_", "-") : DEFAULT_LANGUAGE_ZH_CN)
                        .addExtraData(PACKAGE_NAME, AppInstallUtils.getPackageName(context))
                        .addExtraData(IS_TRIAL, !AccountIntruder.getInstance().isLogin() && !TextUtils.isEmpty(AccountIntruder.getInstance().getUserToken()))
                        .addExtraData(HJ_USER_ID, AppConfig6.getInstance().getUserId())
                        .build());
    }
}
