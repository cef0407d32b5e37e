/*
 * Gson model for an avatar upload reply that maps the JSON keys code, content, data and status to
 * m-prefixed fields; data is a plain string here.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;

public class UploadAvatarResult {

    /**
     * When a numeric key is missing, code and status keep the int default of 0.
     */
    @SerializedName("code")
    private int mCode;

    @SerializedName("content")
    private String mContent;

    @SerializedName("data")
    private String mData;

    @SerializedName("status")
    private int mStatus;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

}
