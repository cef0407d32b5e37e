package com.quavivik.ralnotor.model;

import java.io.Serializable;

/**
 * The server's reply to a group share request: code (0 for success), message and the share detail.
 */
public class ShareGroupModel implements Serializable {
    private int code;
    private String message;
    private ShareGroupDetailVo data;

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

    public ShareGroupDetailVo getData() {
        return data;
    }

    public void setData(ShareGroupDetailVo data) {
        this.data = data;
    }
}
