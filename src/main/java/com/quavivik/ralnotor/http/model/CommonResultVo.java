package com.quavivik.ralnotor.http.model;

import java.io.Serializable;

/**
 * The result of a server request that answers with one value (such as whether an update was done), or, as the IM
 * answers parse it, a code, message, data text and time.
 */
public class CommonResultVo<T> implements Serializable {
    private T result;
    private int code;
    private String message;
    private String data;
    private String time;

    public T getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
