/*
 * Models the cashier response for the small embedded payment flow, parsed by Gson from the key
 * named in each annotation. It reuses PayCashData's nested customer, order, balance channel and
 * normal channel types. Unlike PayCashData it has no youpay channel, and it adds a WeChat flag
 * plus a WxInfo object holding a QR flag and a QR url. toString walks every field, printing each
 * nested object through that object's own toString.
 */
package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 小额内嵌支付Cash渠道响应数据实体
 */
public class MiniPayCashData implements Serializable {

    /**
     * 余额渠道信息
     */
    @SerializedName("balanceChannel")
    private PayCashData.BalanceChannelInfo balanceChannelInfo;

    /**
     * 普通渠道列表信息
     */
    @SerializedName("channels")
    private List<PayCashData.NormalChannelInfo> channels;

    /**
     * 用户信息
     */
    @SerializedName("customer")
    private PayCashData.CustomerInfo customer;

    /**
     * 是否微信支付
     */
    @SerializedName("isWxPay")
    private boolean isWxPay;

    /**
     * 订单信息
     */
    @SerializedName("orderInfo")
    private PayCashData.PayCashOrderInfo orderInfo;

    /**
     * 微信信息
     */
    @SerializedName("wxInfo")
    private WxInfo wxInfo;

    /**
     * The field is named balanceChannelInfo but is read from the JSON key balanceChannel, the same
     * key PayCashData uses for its balance channel.
     */
    public PayCashData.BalanceChannelInfo getBalanceChannelInfo() {
        return balanceChannelInfo;
    }

    public void setBalanceChannelInfo(PayCashData.BalanceChannelInfo balanceChannelInfo) {
        this.balanceChannelInfo = balanceChannelInfo;
    }

    /**
     * Null when the response omits the channels key; an empty JSON array gives an empty list.
     */
    public List<PayCashData.NormalChannelInfo> getChannels() {
        return channels;
    }

    public void setChannels(List<PayCashData.NormalChannelInfo> channels) {
        this.channels = channels;
    }

    public PayCashData.CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(PayCashData.CustomerInfo customer) {
        this.customer = customer;
    }

    public boolean isWxPay() {
        return isWxPay;
    }

    public void setWxPay(boolean wxPay) {
        isWxPay = wxPay;
    }

    public PayCashData.PayCashOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(PayCashData.PayCashOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public WxInfo getWxInfo() {
        return wxInfo;
    }

    public void setWxInfo(WxInfo wxInfo) {
        this.wxInfo = wxInfo;
    }

    /**
     * Nested objects print through their own toString, and a null list or object prints as null.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("MiniPayCashData{");
        sb.append("balanceChannelInfo=").append(balanceChannelInfo);
        sb.append(", channels=").append(channels);
        sb.append(", customer=").append(customer);
        sb.append(", isWxPay=").append(isWxPay);
        sb.append(", orderInfo=").append(orderInfo);
        sb.append(", wxInfo=").append(wxInfo);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 微信支付信息实体
     */
    class WxInfo implements Serializable {
        /**
         * As a non-static inner class, each WxInfo holds a hidden reference to its enclosing
         * MiniPayCashData, and Java serialization writes that enclosing object along with it. isQr
         * reads false when its key is absent.
         */
        @SerializedName("isQr")
        private boolean isQr;

        @SerializedName("qrUrl")
        private String qrUrl;

        public boolean isQr() {
            return isQr;
        }

        public void setQr(boolean qr) {
            isQr = qr;
        }

        public String getQrUrl() {
            return qrUrl;
        }

        public void setQrUrl(String qrUrl) {
            this.qrUrl = qrUrl;
        }

        /**
         * Uses the same single-quote format as the outer toString, which calls this method when it
         * prints wxInfo.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("WxInfo{");
            sb.append("isQr=").append(isQr);
            sb.append(", qrUrl='").append(qrUrl).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
