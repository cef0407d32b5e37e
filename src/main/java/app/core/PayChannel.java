/*
 * Base for a payment channel typed by its order and channel info: callers use the final pay, which
 * hands everything to the subclass's doPay, and sendPayResult publishes an outcome as a broadcast
 * from the application context carrying the order, code and message.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.quavivik.pay.base.model.OrderInfoAdapter;

public abstract class PayChannel<ORDER extends OrderInfoAdapter, CHANNEL extends ChannelInfo> {
    public final void pay(Activity context, ORDER order, CHANNEL channel, PayResultCallback2<ORDER> callback) {
        doPay(context, order, channel, callback);
    }

    protected abstract void doPay(Activity context, ORDER order, CHANNEL channel, PayResultCallback2<ORDER> callback);

    public void sendPayResult(Context context, ORDER order, int code, String msg) {
        context.getApplicationContext().sendBroadcast(new Intent("com.quavivik.paysdk.pay_result")
                .putExtra("extra_pay_order_info", order)
                .putExtra("extra_pay_result_code", code)
                .putExtra("extra_pay_result_message", msg));
    }
}
