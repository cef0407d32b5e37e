/*
 * Declares a payment contract: init with a Context, pay an order described by PayOrderParamVo, and
 * query an order by out trade number with a Boolean callback.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;

public interface PayHandler {

    void init(Context context);

    void pay(Context context, PayOrderParamVo param);

    void queryOrder(Context context, String outTradeNo, final ResultListener<Boolean> callback);

}
