package com.quavivik.ralnotor.business.tgroup.flower.object;

import java.io.Serializable;

public class TGroupRecvResVo implements Serializable {
    private String json;
    private int recvFlower;
    private int retCode;
    private int userId;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getRecvFlower() {
        return recvFlower;
    }

    public void setRecvFlower(int recvFlower) {
        this.recvFlower = recvFlower;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
