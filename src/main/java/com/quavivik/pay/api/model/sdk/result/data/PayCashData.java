/*
 * Models the cashier response: who is paying, what order is being paid, and which payment channels
 * are offered. Gson fills every field from the key in its annotation. Channel entries are
 * instances of three nested subclasses of ChannelInfo, one each for the balance channel, the list
 * of normal channels and the youpay channel. They share ChannelInfo's fields, and each adds its
 * own fields or its own toString output. The outer class does not implement Serializable, but
 * every nested type does, and MiniPayCashData reuses these nested types.
 */
package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * cash收银台响应数据实体
 */
public class PayCashData {
    /**
     * 消费者信息
     */
    @SerializedName("customer")
    private CustomerInfo customer;

    /**
     * 交易信息
     */
    @SerializedName("orderInfo")
    private PayCashOrderInfo orderInfo;

    /**
     * 余额信息
     */
    @SerializedName("balanceChannel")
    private BalanceChannelInfo balanceChannel;

    /**
     * 普通渠道列表信息
     */
    @SerializedName("channels")
    private List<NormalChannelInfo> channels;

    /**
     * 优付渠道信息
     */
    @SerializedName("youpayChannel")
    private YouPayChannelInfo youpayChannel;

    public CustomerInfo getCustomer() {
        return customer;
    }

    /**
     * Setters store the reference as given, so nested objects are shared with the caller rather
     * than copied.
     */
    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

    public PayCashOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(PayCashOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * The balance channel arrives as its own object, not as an entry of channels, so walking the
     * channel list does not find it.
     */
    public BalanceChannelInfo getBalanceChannel() {
        return balanceChannel;
    }

    public void setBalanceChannel(BalanceChannelInfo balanceChannel) {
        this.balanceChannel = balanceChannel;
    }

    /**
     * Null when the response has no channels key; an empty JSON array gives an empty list.
     */
    public List<NormalChannelInfo> getChannels() {
        return channels;
    }

    public void setChannels(List<NormalChannelInfo> channels) {
        this.channels = channels;
    }

    /**
     * The getter and setter keep the lowercase p of the JSON key youpayChannel; Gson binds the
     * field itself, so accessor and parameter spellings do not affect parsing.
     */
    public YouPayChannelInfo getYoupayChannel() {
        return youpayChannel;
    }

    public void setYoupayChannel(YouPayChannelInfo youPayChannel) {
        this.youpayChannel = youPayChannel;
    }

    /**
     * The labels balanceChannelInfo and youPayChannelInfo differ from the JSON keys balanceChannel
     * and youpayChannel, so log output does not echo the wire names.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PayCashData{");
        sb.append("customer=").append(customer);
        sb.append(", orderInfo=").append(orderInfo);
        sb.append(", balanceChannelInfo=").append(balanceChannel);
        sb.append(", channels=").append(channels);
        sb.append(", youPayChannelInfo=").append(youpayChannel);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 用户信息实体
     */
    public static class CustomerInfo implements Serializable {
        /**
         * 账户是否被冻结
         */
        @SerializedName("accountFrozen")
        private boolean accountFrozen;

        /**
         * 手机号码
         */
        @SerializedName("cellphone")
        private String cellphone;

        /**
         * 用户id
         */
        @SerializedName("hjuserId")
        private String hjuserId;

        /**
         * 是否设置支付密码
         */
        @SerializedName("setPassword")
        private boolean setPassword;

        /**
         * 用户名
         */
        @SerializedName("userName")
        private String userName;

        /**
         * Boolean flags in this class read false when their key is missing, which cannot be told
         * apart from an explicit false.
         */
        public boolean isAccountFrozen() {
            return accountFrozen;
        }

        public void setAccountFrozen(boolean accountFrozen) {
            this.accountFrozen = accountFrozen;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        /**
         * Read from the JSON key hjuserId and kept as a string.
         */
        public String getHjuserId() {
            return hjuserId;
        }

        public void setHjuserId(String hjuserId) {
            this.hjuserId = hjuserId;
        }

        /**
         * Follows bean naming for a boolean field that is itself named setPassword, which gives
         * the doubled setSetPassword.
         */
        public boolean isSetPassword() {
            return setPassword;
        }

        public void setSetPassword(boolean setPassword) {
            this.setPassword = setPassword;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Prints cellphone and userName verbatim, so anything that logs this object logs those
         * values too.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("CustomerInfo{");
            sb.append("accountFrozen=").append(accountFrozen);
            sb.append(", cellphone='").append(cellphone).append('\'');
            sb.append(", hjuserId='").append(hjuserId).append('\'');
            sb.append(", setPassword=").append(setPassword);
            sb.append(", userName='").append(userName).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 交易信息实体
     */
    public static class PayCashOrderInfo implements Serializable {
        /**
         * 交易金额
         */
        @SerializedName("billAmount")
        private BigDecimal billAmount;

        /**
         * 过期时间
         */
        @SerializedName("expiryDate")
        private String expireDate;

        /**
         * 是否是小额内嵌支付
         */
        @SerializedName("fromMini")
        private boolean fromMini;

        /**
         * 是否能使用优付支付
         */
        @SerializedName("hasYoupay")
        private boolean hasYoupay;

        /**
         * 商户订单号
         */
        @SerializedName("merTradeNo")
        private String merTradeNo;

        /**
         * 支付号
         */
        @SerializedName("payNum")
        private String payNum;

        /**
         * 订单内容
         */
        @SerializedName("subject")
        private String subject;

        /**
         * Gson builds the BigDecimal from the number's decimal text, so 0.10 stays 0.10 with scale
         * 2 instead of passing through a double.
         */
        public BigDecimal getBillAmount() {
            return billAmount;
        }

        public void setBillAmount(BigDecimal billAmount) {
            this.billAmount = billAmount;
        }

        /**
         * The field expireDate is bound to the JSON key expiryDate, so renaming the field leaves
         * the wire name unchanged while editing the annotation changes it. The value stays an
         * unparsed string.
         */
        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public boolean isFromMini() {
            return fromMini;
        }

        public void setFromMini(boolean fromMini) {
            this.fromMini = fromMini;
        }

        /**
         * isHasYoupay reads hasYoupay; nothing here links this flag to whether the outer object's
         * youpayChannel is present.
         */
        public boolean isHasYoupay() {
            return hasYoupay;
        }

        public void setHasYoupay(boolean hasYoupay) {
            this.hasYoupay = hasYoupay;
        }

        public String getMerTradeNo() {
            return merTradeNo;
        }

        public void setMerTradeNo(String merTradeNo) {
            this.merTradeNo = merTradeNo;
        }

        public String getPayNum() {
            return payNum;
        }

        public void setPayNum(String payNum) {
            this.payNum = payNum;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * billAmount is quoted like the string fields, so a null amount prints as 'null'.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("PayCashOrderInfo{");
            sb.append("billAmount='").append(billAmount).append('\'');
            sb.append(", expireDate='").append(expireDate).append('\'');
            sb.append(", fromMini=").append(fromMini);
            sb.append(", hasYoupay=").append(hasYoupay);
            sb.append(", merTradeNo='").append(merTradeNo).append('\'');
            sb.append(", payNum='").append(payNum).append('\'');
            sb.append(", subject='").append(subject).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 具体的余额支付渠道信息
     */
    public static class BalanceChannelInfo extends ChannelInfo implements Serializable {

        /**
         * 余额的具体数字
         */
        @SerializedName("balance")
        private BigDecimal balance;

        /**
         * 失败次数
         */
        @SerializedName("failCount")
        private int failCount;

        /**
         * 支付限额
         */
        @SerializedName("limit")
        private BigDecimal limit;

        /**
         * 短信发送失败次数
         */
        @SerializedName("smsFailCount")
        private int smsFailCount;

        /**
         * 短信发送次数
         */
        @SerializedName("smsSendCount")
        private int smsSendCount;

        /**
         * Compare balance and limit by value with compareTo, because BigDecimal.equals also checks
         * scale and treats 1.0 and 1.00 as unequal.
         */
        public BigDecimal getBalance() {
            return balance;
        }

        public void setBalance(BigDecimal balance) {
            this.balance = balance;
        }

        /**
         * failCount, smsFailCount and smsSendCount are plain ints that stay 0 when their keys are
         * missing.
         */
        public int getFailCount() {
            return failCount;
        }

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        public BigDecimal getLimit() {
            return limit;
        }

        public void setLimit(BigDecimal limit) {
            this.limit = limit;
        }

        public int getSmsFailCount() {
            return smsFailCount;
        }

        public void setSmsFailCount(int smsFailCount) {
            this.smsFailCount = smsFailCount;
        }

        public int getSmsSendCount() {
            return smsSendCount;
        }

        public void setSmsSendCount(int smsSendCount) {
            this.smsSendCount = smsSendCount;
        }

        /**
         * Mixes this class's own fields with ChannelInfo fields read through getters, because
         * those fields are private to ChannelInfo. tips is left out of this output.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("BalanceChannelInfo{");
            sb.append("balance=").append(balance);
            sb.append(", channelId=").append(getChannelId());
            sb.append(", channelName='").append(getChannelName()).append('\'');
            sb.append(", channelType='").append(getChannelType()).append('\'');
            sb.append(", cardType=").append(getCardType());
            sb.append(", directType=").append(getDirectType());
            sb.append(", platformCode='").append(getPlatformCode()).append('\'');
            sb.append(", icon='").append(getIcon()).append('\'');
            sb.append(", failCount=").append(failCount);
            sb.append(", isChosen=").append(isChosen());
            sb.append(", limit=").append(limit);
            sb.append(", smsFailCount=").append(smsFailCount);
            sb.append(", smsSendCount=").append(smsSendCount);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 具体的普通支付渠道信息
     */
    public static class NormalChannelInfo extends ChannelInfo implements Serializable {

        /**
         * Adds no fields, so Gson fills only the inherited ChannelInfo fields; unlike
         * ChannelInfo.toString, this override prints them without tips.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("NormalChannelInfo{");
            sb.append("channelId=").append(getChannelId());
            sb.append(", channelName='").append(getChannelName()).append('\'');
            sb.append(", channelType='").append(getChannelType()).append('\'');
            sb.append(", cardType=").append(getCardType());
            sb.append(", directType=").append(getDirectType());
            sb.append(", platformCode='").append(getPlatformCode()).append('\'');
            sb.append(", icon='").append(getIcon()).append('\'');
            sb.append(", isChosen=").append(isChosen());
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 具体的优付支付渠道信息
     */
    public static class YouPayChannelInfo extends ChannelInfo implements Serializable {

        /**
         * Also adds no fields; its output differs from NormalChannelInfo's only in that it
         * includes tips.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("YouPayChannelInfo{");
            sb.append("channelId=").append(getChannelId());
            sb.append(", channelName='").append(getChannelName()).append('\'');
            sb.append(", channelType='").append(getChannelType()).append('\'');
            sb.append(", cardType=").append(getCardType());
            sb.append(", directType=").append(getDirectType());
            sb.append(", platformCode='").append(getPlatformCode()).append('\'');
            sb.append(", icon='").append(getIcon()).append('\'');
            sb.append(", isChosen=").append(isChosen());
            sb.append(", tips='").append(getTips()).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
