package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

public class OCSUserSignResVo implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
