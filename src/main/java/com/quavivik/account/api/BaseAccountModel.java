package com.quavivik.account.api;

import com.google.gson.annotations.SerializedName;
import com.quavivik.interfaces.http.hj.AbsRequestData;

/**
 * Common part of the account service's replies: the JSON "status" is the code (0 for success) and
 * "message" describes a failure.
 */
public class BaseAccountModel extends AbsRequestData {

    public static final int CODE_SUCCESS = 0;

    @SerializedName("status")
    private int code = -1;

    @SerializedName("message")
    private String message = "";

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccessCode(int code) {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "BaseAccountModel{code=" + code + ", message='" + message + "'}";
    }
}
