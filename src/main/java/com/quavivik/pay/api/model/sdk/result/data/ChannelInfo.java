/*
 * Abstract base for one payment channel entry in a Gson-parsed response. It holds the channel
 * fields shared by every kind of channel, each bound to the JSON key in its annotation, plus a set
 * of platform code string constants. The concrete subclasses in PayCashData add their own fields,
 * and Gson fills these inherited private fields as well. The subclasses reach those fields only
 * through the getters here.
 */
package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 具体的支付渠道实体
 */
public abstract class ChannelInfo implements Serializable {

    /**
     * 支付宝渠道
     */
    public final static String PLATFORM_CODE_ALIPAY = "Alipay";

    /**
     * 微信渠道
     */
    public final static String PLATFORM_CODE_WEIXIN = "WX";

    /**
     * 优付
     */
    public final static String PLATFORM_CODE_YOUXUEBO = "youxuebao";

    /**
     * 余额
     */
    public final static String PLATFORM_CODE_BALANCE = "Balance";

    /**
     * PayPal
     */
    public final static String PLATFORM_CODE_PAYPAL = "Paypal";

    /**
     * 银联
     */
    public final static String PLATFORM_CODE_UPOP = "UPOP";

    /**
     * 渠道id
     */
    @SerializedName("channelId")
    private int channelId;

    /**
     * 渠道名称
     */
    @SerializedName("channelName")
    private String channelName;

    /**
     * 渠道类型
     */
    @SerializedName("channelType")
    private String channelType;

    /**
     * 银行卡类型
     */
    @SerializedName("cardType")
    private int cardType;

    /**
     * 直连类型
     */
    @SerializedName("directType")
    private int directType;

    /**
     * 平台编码
     */
    @SerializedName("platformCode")
    private String platformCode;

    /**
     * 渠道图标
     */
    @SerializedName("icon")
    private String icon;

    /**
     * 是否选取该渠道
     */
    @SerializedName("isChosen")
    private boolean isChosen;

    /**
     * Bound to the JSON key tips; ChannelInfo.toString prints it, and among the subclass overrides
     * only YouPayChannelInfo prints it.
     */
    @SerializedName("tips")
    private String tips;

    /**
     * This field and the other int fields stay 0 when the response omits their key, since Gson
     * leaves unset primitives at their default.
     */
    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getDirectType() {
        return directType;
    }

    public void setDirectType(int directType) {
        this.directType = directType;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Gson binds the isChosen key to the field directly, so the isChosen and setChosen accessor
     * names play no part in parsing.
     */
    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Lists every shared field, with string fields wrapped in single quotes, so a null string
     * field prints as 'null'. The subclasses in PayCashData override this and reprint the shared
     * fields through the getters.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ChannelInfo{");
        sb.append("channelId=").append(channelId);
        sb.append(", channelName='").append(channelName).append('\'');
        sb.append(", channelType='").append(channelType).append('\'');
        sb.append(", cardType=").append(cardType);
        sb.append(", directType=").append(directType);
        sb.append(", platformCode='").append(platformCode).append('\'');
        sb.append(", icon='").append(icon).append('\'');
        sb.append(", isChosen=").append(isChosen);
        sb.append(", tips='").append(tips).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
