package com.quavivik.restvolley.webapi;

/**
 * A server answer with its status code and message; the answer succeeded when its code is
 * successCode().
 */
public abstract class RestVolleyModel {

    public abstract int successCode();

    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);

    public boolean isSuccess() {
        return getCode() == successCode();
    }
}
