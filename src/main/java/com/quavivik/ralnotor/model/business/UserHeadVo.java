package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class UserHeadVo implements Serializable {
    private int code;
    private String message;
    private int status;
    private UserHeadInfoVo userHeadInfoVo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public UserHeadInfoVo getUserHeadInfoVo() {
        return userHeadInfoVo;
    }
}
