package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;

public class SellerInfoVo implements Serializable {
    private String message;
    private int status;
    private boolean success;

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
