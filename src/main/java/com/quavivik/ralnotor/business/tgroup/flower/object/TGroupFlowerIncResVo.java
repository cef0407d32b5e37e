package com.quavivik.ralnotor.business.tgroup.flower.object;

import java.io.Serializable;

public class TGroupFlowerIncResVo extends TGroupFlowerBaseVo implements Serializable {
    private int flower;
    private int retCode;
    private int sendFlower;

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getSendFlower() {
        return sendFlower;
    }

    public void setSendFlower(int sendFlower) {
        this.sendFlower = sendFlower;
    }
}
