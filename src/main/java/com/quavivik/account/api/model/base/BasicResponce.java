package com.quavivik.account.api.model.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An account API response: status 0 is success, any other status a failure described by the
 * message; data holds the payload.
 */
public class BasicResponce<T> implements Serializable {
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BasicResponce{status=" + status + ", message='" + message + "', data=" + data + '}';
    }
}
