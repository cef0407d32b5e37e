package com.quavivik.pay.base;

import com.quavivik.pay.base.model.OrderInfoAdapter;

import java.io.Serializable;

/**
 * The payment under way: the order handed to a channel; the pay result broadcast carries it.
 */
public class PaySession<T extends OrderInfoAdapter> implements Serializable {

    private final T orderInfo;

    public PaySession(T orderInfo) {
        this.orderInfo = orderInfo;
    }

    public T getOrderInfo() {
        return orderInfo;
    }
}
