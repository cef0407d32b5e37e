/*
 * Bridges events emitted from a JavaScript page to the native payment flow: onJSEmitEvent
 * dispatches on the event name and answers through the given callback and callback id. Open events
 * reply at once, make sure a user domain is set, then launch the full or mini cashier. When the
 * SDK is enabled the cashier gets a pre-order wrapping the raw JSON, otherwise an order parsed
 * from it. Success and failure events store a status on PayCashActivity's static currentStatus,
 * and these and cancel events forward a numbered result to PayFlowController. Query events reply
 * with the SDK version, a closed flag fetched asynchronously from PayApi, or fields of the current
 * session's H5 order.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSEventEmitManager;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.pay.R;
import com.quavivik.pay.api.model.h5.H5ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.req.ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.api.model.sdk.result.AppPayClosedResult;
import com.quavivik.pay.js.CallbackResult;
import com.quavivik.pay.ui.PayCashActivity;

public class PayCashJsHandler implements JSEventEmitManager.JSEventEmitObserver {
    protected final String eventOpenCash = "openNativePayCash";
    protected final String eventGetAppClosed = "getAppClosed";
    protected final String eventOpenMinCash = "openNativePayMinCash";
    protected final String eventOpenSuccess = "openNativePaySuccess";
    protected final String eventOpenFailed = "openNativePayFailed";
    protected final String eventOpenCancel = "openNativePayCancel";
    protected final String eventGetSdkVersion = "getPaySDKVersion";
    protected final String eventGetPaymentData = "getPaymentData";

    @Override
    public void onJSEmitEvent(EventEmitResult eventEmitResult, String cbId, JSCallback jsCallback) {
        String eName = eventEmitResult.getEventName();
        // Dispatches on the literal event name; a null name makes the String switch throw
        // NullPointerException, and unknown names fall to default and get no reply at all.
        switch (eName) {
            case "openNativePayCash":
                // Acknowledges the JS call with status 0 before any native work, so the page is
                // answered even if launching the cashier fails afterwards.
                JSEvent.callJSMethod(jsCallback, cbId, "{\"status\":0}");
                // The domain has to be set before the cashier starts, so this runs ahead of both
                // launch paths.
                ensurePayDomain();
                // An enabled SDK takes the pre-order path that keeps the JSON as is; otherwise the
                // JSON is parsed into an ImmediatelyOrderInfo.
                if (PaySdk.isSdkEnabled()) {
                    startPreOrderPay(eventEmitResult.getData());
                } else {
                    startImmediatePay(eventEmitResult.getData());
                }
                break;
            case "openNativePayMinCash":
                JSEvent.callJSMethod(jsCallback, cbId, "{\"status\":0}");
                ensurePayDomain();
                // Same split as the full cashier above, but each branch opens the mini cashier
                // instead.
                if (PaySdk.isSdkEnabled()) {
                    startPreOrderMinPay(eventEmitResult.getData());
                } else {
                    startImmediateMinPay(eventEmitResult.getData());
                }
                break;
            case "openNativePaySuccess":
                JSEvent.callJSMethod(jsCallback, cbId, "{\"status\":0}");
                CashierTracker.getInstance().trackPaySucceeded(
                        AppConfig6.getInstance().getContext());
                // Stores a success status with code "0" on the activity's static field, readable
                // after this handler returns; the last flag is true here and false in the failure
                // case.
                PayCashActivity.currentStatus = new PayCashActivity.StatusData("0", "支付成功！", true, true);
                String msgSuccess = AppConfig6.getInstance().getContext().getResources().getString(R.string.pay_msg_order_pay_successed);
                // This handler forwards result code 1 for success, 3 for failure and 4 for cancel.
                PayFlowController.getInstance().sendPayResult(1, msgSuccess);
                break;
            case "openNativePayFailed":
                JSEvent.callJSMethod(jsCallback, cbId, "{\"status\":0}");
                // Both "code" and "message" must be present in the event data, since Gson's get
                // returns null for a missing member and getAsString on it then throws.
                PayCashActivity.currentStatus = new PayCashActivity.StatusData(
                        eventEmitResult.getData().get("code").getAsString(),
                        eventEmitResult.getData().get("message").getAsString(), true, false);
                String msgFailed = AppConfig6.getInstance().getContext().getResources().getString(R.string.pay_msg_order_pay_failed);
                PayFlowController.getInstance().sendPayResult(3, msgFailed);
                break;
            case "openNativePayCancel":
                // Unlike success and failure, cancel leaves currentStatus untouched and only
                // forwards code 4.
                JSEvent.callJSMethod(jsCallback, cbId, "{\"status\":0}");
                String msgCancel = AppConfig6.getInstance().getContext().getResources().getString(R.string.pay_msg_order_be_canceled);
                PayFlowController.getInstance().sendPayResult(4, msgCancel);
                break;
            case "getPaySDKVersion":
                // The reply is built by string concatenation, so a version v becomes {"status":0,
                // "data":{"version":"v"}}.
                JSEvent.callJSMethod(jsCallback, cbId, "{\"status\":0, \"data\":{\"version\":\"" + PaySdk.getSdkVersion() + "\"}}");
                break;
            case "getAppClosed":
                // client id depends on the host app's package
                String clientName = "1000";
                switch (AppConfig6.getInstance().getContext().getPackageName()) {
                    case "com.quavivik.hjclass":
                        clientName = "1001";
                        break;
                    case "com.quavivik.ralnotor":
                        clientName = "1002";
                        break;
                    default:
                        break;
                }
                // No reply is sent before this case breaks; the JS callback is only invoked later,
                // when PayApi reports success or error to one of the hooks below.
                PayApi.getInstance().getAppPayClosed(AppConfig6.getInstance().getContext(),
                        clientName, new PayResultCallback() {
                            @Override
                            protected boolean shouldShowError(BaseResult result) {
                                return onClosedError((AppPayClosedResult) result);
                            }

                            @Override
                            protected boolean shouldHandleSuccess(BaseResult result) {
                                return onClosedResult((AppPayClosedResult) result);
                            }

                            protected boolean onClosedResult(AppPayClosedResult result) {
                                // Maps the result's closed flag straight into the reply, always
                                // with status 0; both hooks send their own reply and return false.
                                if (!result.getData().isClosed()) {
                                    JSEvent.callJSMethod(jsCallback, cbId, "{\"status\":0, \"data\":{\"closed\":false}}");
                                } else {
                                    JSEvent.callJSMethod(jsCallback, cbId, "{\"status\":0, \"data\":{\"closed\":true}}");
                                }
                                return false;
                            }

                            protected boolean onClosedError(AppPayClosedResult result) {
                                // On error the page is told closed is true, and the message goes
                                // through Gson so quotes in it are escaped and a null message
                                // becomes the JSON literal null.
                                JSEvent.callJSMethod(jsCallback, cbId, "{\"status\":0, \"data\":{\"closed\":true, \"msg\":" +
                                        new Gson().toJson(result.getMessage()) + "}}");
                                return false;
                            }
                        });
                break;
            case "getPaymentData":
                sendPaymentData(jsCallback, cbId);
                break;
            default:
                break;
        }
    }

    private void sendPaymentData(JSCallback jsCallback, String cbId) {
        // Status 0 is sent in every case; data is attached only when a session exists and its
        // order is an H5ImmediatelyOrderInfo, otherwise the reply carries no data.
        CallbackResult.Builder builder = CallbackResult.newBuilder(0);
        if (PaySdk.getCurrentSession() != null && PaySdk.getCurrentSession().getOrderInfo() instanceof H5ImmediatelyOrderInfo) {
            H5ImmediatelyOrderInfo h5OrderInfo = (H5ImmediatelyOrderInfo) PaySdk
                    .getCurrentSession().getOrderInfo();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("payId", h5OrderInfo.getPayId());
            jsonObject.addProperty("token", h5OrderInfo.getToken());
            jsonObject.addProperty("platformCode", h5OrderInfo.getChannelInfo().getPlatformCode());
            // payNum repeats payId, while bankCode and userAgentType are fixed values not read
            // from the order.
            jsonObject.addProperty("payNum", h5OrderInfo.getPayId());
            jsonObject.addProperty("bankCode", "");
            jsonObject.addProperty("directType", h5OrderInfo.getChannelInfo().getDirectType());
            jsonObject.addProperty("channelType", h5OrderInfo.getChannelInfo().getChannelType());
            jsonObject.addProperty("channelId", h5OrderInfo.getChannelInfo().getChannelId());
            jsonObject.addProperty("cardType", h5OrderInfo.getChannelInfo().getCardType());
            jsonObject.addProperty("userAgentType", "app");
            builder.setData(jsonObject);
        }
        JSEvent.callJSMethod(jsCallback, cbId, JsonUtils3.toJson(builder.build()));
    }

    private void startPreOrderPay(JsonObject data) {
        // Wraps the raw event JSON, unparsed, in a PreOrderInfo and opens the full cashier with
        // the app context.
        PreOrderInfo preOrder = new PreOrderInfo();
        preOrder.setData(data);
        PaySdk.startPayCashActivity(AppConfig6.getInstance().getContext(), preOrder);
    }

    private void startPreOrderMinPay(JsonObject data) {
        PreOrderInfo preOrder = new PreOrderInfo();
        preOrder.setData(data);
        PaySdk.startMiniPayCashActivity(AppConfig6.getInstance().getContext(), preOrder);
    }

    private void startImmediatePay(JsonObject data) {
        // Gson maps the event JSON onto ImmediatelyOrderInfo fields; members with no matching
        // field are ignored.
        ImmediatelyOrderInfo order = new Gson().fromJson(data, ImmediatelyOrderInfo.class);
        PaySdk.startPayCashActivity(AppConfig6.getInstance().getContext(), order);
    }

    private void startImmediateMinPay(JsonObject data) {
        ImmediatelyOrderInfo order = new Gson().fromJson(data, ImmediatelyOrderInfo.class);
        PaySdk.startMiniPayCashActivity(AppConfig6.getInstance().getContext(), order);
    }

    private void ensurePayDomain() {
        // Only fills the domain when none is set, so a domain already set is kept across calls.
        if (TextUtils.isEmpty(PaySdk.getUserDomain())) {
            String name = AppConfig6.getInstance().getApplication().getPackageName();
            // An empty package name falls back to hj without logging the warning.
            if (TextUtils.isEmpty(name)) {
                PaySdk.setUserDomain("hj");
            } else if ("com.quavivik.ralnotor".equals(name)) {
                PaySdk.setUserDomain("cc");
            } else {
                PaySdk.setUserDomain("hj");
                // The warning is logged for each hj fallback except the com.quavivik.hjclass
                // package.
                if (!"com.quavivik.hjclass".equals(name)) {
                    Logger.warn("PaySDK要求定义'X-USER-DOMAIN'参数, 当前的应用默认设置为hj，需要注意！！！");
                }
            }
        }
    }
}
