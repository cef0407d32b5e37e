package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;

public class SellerSignInfoVo implements Serializable {
    private SellerSignInfoDataVo data;
    private String message;
    private int status;
    private boolean success;

    public SellerSignInfoDataVo getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }
}
