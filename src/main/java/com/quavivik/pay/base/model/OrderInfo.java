package com.quavivik.pay.base.model;

import java.math.BigDecimal;

/**
 * An order paid from the balance: its pay number, the amount and the phone the SMS code goes to.
 */
public class OrderInfo extends OrderInfoAdapter {

    private final String payNum;
    private final BigDecimal billAmount;
    private final String cellphone;

    private OrderInfo(String payNum, BigDecimal billAmount, String cellphone) {
        this.payNum = payNum;
        this.billAmount = billAmount;
        this.cellphone = cellphone;
    }

    public static Builder newBuilder(String payNum, BigDecimal billAmount, String cellphone) {
        return new Builder(payNum, billAmount, cellphone);
    }

    public String getPayNum() {
        return payNum;
    }

    public BigDecimal getBillAmount() {
        return billAmount;
    }

    public String getCellphone() {
        return cellphone;
    }

    public static class Builder {
        private final OrderInfo info;

        Builder(String payNum, BigDecimal billAmount, String cellphone) {
            info = new OrderInfo(payNum, billAmount, cellphone);
        }

        public OrderInfo build() {
            return info;
        }
    }
}
