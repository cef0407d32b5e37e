package com.quavivik.pay.api.model.alipay;

import com.quavivik.pay.base.model.OrderInfoAdapter;

/**
 * An Alipay payment: the signed order text that the pay server gave for the Alipay SDK.
 */
public class AliPayOrderInfo extends OrderInfoAdapter {

    private final String orderStr;

    private AliPayOrderInfo(String orderStr) {
        this.orderStr = orderStr;
    }

    public static AliPayOrderInfo newInstance(String orderStr) {
        return new AliPayOrderInfo(orderStr);
    }

    public String getOrderStr() {
        return orderStr;
    }
}
