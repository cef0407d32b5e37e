package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

public class OCSUserSignResVo implements Serializable {
    private int status;
    private String userSign;
    /** The video's courseware and its state (0: it can be played and kept offline). */
    private long coursewareId;
    private int ocsStatus;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** A sign issued: the server's status 0; a refused request carries only its status. */
    public boolean isSuccess() {
        return status == 0;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public long getCoursewareId() {
        return coursewareId;
    }

    public int getOcsStatus() {
        return ocsStatus;
    }
}
