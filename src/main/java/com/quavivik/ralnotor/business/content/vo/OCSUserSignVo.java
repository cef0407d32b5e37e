package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

/**
 * The signature that lets the lesson player open a course for this user; status 0 when the server gave one.
 */
public class OCSUserSignVo implements Serializable {
    private int status;
    private String userSign;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
