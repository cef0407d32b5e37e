/*
 * A Gson-mapped base response that exposes the JSON "status" and "message" fields through
 * RestVolleyModel's code and message accessors, with status 0 treated as success.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

/**
 * Doraemon API 基础数据
 */
public class BaseDoraemonModel extends RestVolleyModel {

    /**
     * Read and written through getCode and setCode, which the base class compares with
     * successCode.
     */
    @SerializedName("status")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    @Override
    public int successCode() {
        return 0;//doraemon重写，0代表成功
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String message) {
        this.mMessage = message;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int code) {
        this.mCode = code;
    }
}
