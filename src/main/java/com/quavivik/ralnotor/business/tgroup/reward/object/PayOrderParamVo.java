package com.quavivik.ralnotor.business.tgroup.reward.object;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

/**
 * The server's answer to an order for a paid item: the order parameters handed on to the payment
 * page as they are.
 */
@Keep
public class PayOrderParamVo {

    private JsonObject orderParam;

    public JsonObject getOrderParam() {
        return orderParam;
    }
}
