/*
 * Static entry points for payments: registering the WeChat key and JS events, launching the
 * cashier activities with a BaseInfo extra, and starting each payment channel. Each pay or H5
 * start method first replaces the static currentSession with a new PaySession for its order, then
 * hands off to a payer or the web browser. Other code reads the session through getCurrentSession
 * and ends it with clearSession. Because the session is a single static field, one payment is
 * tracked at a time, and starting another overwrites the previous one.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.JSEventEmitManager;
import com.quavivik.pay.api.model.alipay.AliPayOrderInfo;
import com.quavivik.pay.api.model.h5.H5ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.h5.H5OrderInfo;
import com.quavivik.pay.api.model.sdk.req.BaseInfo;
import com.quavivik.pay.api.model.sdk.result.data.PayCashData;
import com.quavivik.pay.api.model.weixin.WeiXinOrderInfo;
import com.quavivik.pay.base.PaySession;
import com.quavivik.pay.base.model.OrderInfo;
import com.quavivik.pay.ui.MiniPayCashActivity;
import com.quavivik.pay.ui.PayCashActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * PaySDK接入入口：注册微信appKey，注册JS，发起支付Activity入口。
 */
public class PaySdk {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_PROCESSING = 3;
    public static final int STATUS_PENDING = 4;
    public static final int STATUS_CLOSED = 5;
    public static final int STATUS_CANCELLED = 6;
    public static final int STATUS_TIMEOUT = 7;
    public static final int STATUS_REFUNDED = 8;
    public static final int STATUS_UNKNOWN = 9;

    /**
     * Intent action and extra keys for carrying a pay result code, message and order info.
     */
    public static final String PAY_RESULT_ACTION = "com.quavivik.paysdk.pay_result";
    public static final String EXTRA_PAY_RESULT_CODE = "extra_pay_result_code";
    public static final String EXTRA_PAY_RESULT_MESSAGE = "extra_pay_result_message";
    public static final String EXTRA_PAY_ORDER_INFO = "extra_pay_order_info";

    public static final int REQUEST_CODE_PAY = 9999;

    /**
     * Null before any payment starts and after clearSession. Each pay or H5 start method sets it.
     */
    private static PaySession currentSession;
    private static String userDomain;

    public static void registerJsEvents(Context context) {
        HJWebBrowserSDK.getInstance().registerBusinessJSEvent("HJApp_PaySDK", null);
        JSEventEmitManager.getInstance().registerJSEmitEventObserver(new PayCashJsHandler());
    }

    /**
     * Stores the key under wx_app_key, which PayApi.payImmediately reads for WX payments. Call
     * this before a WX payment, or that request goes out without appId. The same key is also
     * registered with the WeChat API.
     */
    public static void registerWxAppKey(Context context, String wx_key) {
        PreferenceHelper.getInstance(context).putString("wx_app_key", wx_key);

        WXAPIFactory.createWXAPI(context, null).registerApp(wx_key);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application.
     * baseInfo travels under the extra_info key.
     */
    public static <T extends BaseInfo> void startPayCashActivity(Context context, T baseInfo) {
        Intent intent = new Intent(context, PayCashActivity.class);
        intent.putExtra("extra_info", baseInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same launch as startPayCashActivity, but for the mini cashier activity.
     */
    public static <T extends BaseInfo> void startMiniPayCashActivity(Context context, T baseInfo) {
        Intent intent = new Intent(context, MiniPayCashActivity.class);
        intent.putExtra("extra_info", baseInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 调起支付宝支付
     */
    public static void payWithAlipay(@NonNull Activity activity, @NonNull AliPayOrderInfo orderInfo, @NonNull PayCashData.NormalChannelInfo channelInfo) {
        currentSession = new PaySession<AliPayOrderInfo>(orderInfo);
        new AlipayPayer().pay(activity, orderInfo, channelInfo, null);
    }

    /**
     * 微信支付
     */
    public static void payWithWeixin(@NonNull Activity activity, @NonNull WeiXinOrderInfo orderInfo, @NonNull PayCashData.NormalChannelInfo channelInfo) {
        currentSession = new PaySession<WeiXinOrderInfo>(orderInfo);
        new WeixinPayer().pay(activity, orderInfo, channelInfo, null);
    }

    /**
     * 余额支付
     */
    public static void payWithBalance(@NonNull Activity activity, @NonNull OrderInfo orderInfo, @NonNull PayCashData.BalanceChannelInfo channelInfo) {
        currentSession = new PaySession<OrderInfo>(orderInfo);
        new BalancePayer().pay(activity, orderInfo, channelInfo, null);
    }

    public static void startH5Pay(@NonNull Context context, @NonNull H5OrderInfo orderInfo) {
        currentSession = new PaySession<H5OrderInfo>(orderInfo);
        HJWebBrowserSDK.getInstance().start(context, orderInfo.getRedirectUrl());
    }

    /**
     * Unlike startH5Pay, this opens the redirect page on the host from getBaseUrl instead of a URL
     * taken from the order. The order itself is kept only in the session.
     */
    public static void startH5ImmediatelyPay(Context context, H5ImmediatelyOrderInfo orderInfo) {
        currentSession = new PaySession<H5ImmediatelyOrderInfo>(orderInfo);
        HJWebBrowserSDK.getInstance().start(context, PayApi.getInstance().getBaseUrl() + PayUrls.PATH_APP_REDIRECT);
    }

    public static final boolean isSdkEnabled() {
        return true;
    }


    /**
     * Sent as the version parameter by PayApi.getAppPayClosed.
     */
    public static String getSdkVersion() {
        return "2.0.0";
    }


    public static PaySession getCurrentSession() {
        return currentSession;
    }

    public static void clearSession() {
        currentSession = null;
    }

    /**
     * Falls back to "hj" when no domain was set or an empty one was given.
     */
    public static String getUserDomain() {
        return TextUtils.isEmpty(userDomain) ? "hj" : userDomain;
    }

    public static void setUserDomain(String domain) {
        userDomain = domain;
    }

}
