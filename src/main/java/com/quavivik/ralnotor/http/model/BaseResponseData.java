package com.quavivik.ralnotor.http.model;

import java.io.Serializable;

/**
 * The envelope of a server reply without a payload: the result code (0 for success) and the
 * server's message.
 */
public class BaseResponseData implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
