package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

public class UserHeadListVo implements Serializable {
    private int code;
    private String message;
    private int status;
    private List<UserHeadInfoVo> userHeadInfoList;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<UserHeadInfoVo> getUserHeadInfoList() {
        return userHeadInfoList;
    }
}
