/*
 * Models the small embedded payment setup response: a domain action string and a nested trade form
 * carrying merCode and orderId. getPayId and getToken store nothing of their own and read through
 * tradeFormData.
 */
package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 小额内嵌支付渠道响应数据实体
 */
public class PreMiniPayData implements Serializable {

    /**
     * 域名地址
     */
    @SerializedName("domainAction")
    private String domainAction;

    @SerializedName("tradeFormData")
    private TradeV1FormData tradeFormData;

    public String getDomainAction() {
        return domainAction;
    }

    public void setDomainAction(String domainAction) {
        this.domainAction = domainAction;
    }

    public TradeV1FormData getTradeFormData() {
        return tradeFormData;
    }

    public void setTradeFormData(TradeV1FormData tradeFormData) {
        this.tradeFormData = tradeFormData;
    }

    /**
     * Returns the form's orderId, while getToken returns its merCode. Both dereference
     * tradeFormData directly, so they throw NullPointerException when it is null.
     */
    public String getPayId() {
        return getTradeFormData().getOrderId();
    }

    public String getToken() {
        return getTradeFormData().getMerCode();
    }

    /**
     * TradeV1FormData does not override toString, so tradeFormData prints as the default Object
     * text of class name and hash.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PreMiniPayData{");
        sb.append("domainAction='").append(domainAction).append('\'');
        sb.append(", tradeFormData=").append(tradeFormData);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 通用支付订单信息实体Bean，用于小额内嵌支付
     */
    class TradeV1FormData implements Serializable {
        /**
         * These fields have no SerializedName, so Gson binds them by their own names, merCode and
         * orderId.
         */
        private String merCode;
        private String orderId;

        public String getMerCode() {
            return merCode;
        }

        public void setMerCode(String merCode) {
            this.merCode = merCode;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
