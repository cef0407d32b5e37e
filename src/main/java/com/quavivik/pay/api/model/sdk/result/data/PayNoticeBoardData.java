/*
 * Holds a single notice text parsed by Gson from the key noticeInfo, with a toString that quotes
 * it for logging.
 */
package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付公告数据实体
 */
public class PayNoticeBoardData implements Serializable {

    /**
     * Null when the response omits the noticeInfo key.
     */
    @SerializedName("noticeInfo")
    private String noticeInfo;

    public String getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(String noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PayNoticeBoardData{");
        sb.append("noticeInfo='").append(noticeInfo).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
