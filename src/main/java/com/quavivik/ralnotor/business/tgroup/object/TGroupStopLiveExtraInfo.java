package com.quavivik.ralnotor.business.tgroup.object;

/**
 * What a stopped live class came to: how long it ran, how many watched and the flowers it got.
 */
public class TGroupStopLiveExtraInfo {
    private int liveTime;
    private int liveNum;
    private int liveFlower;

    public int getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(int liveTime) {
        this.liveTime = liveTime;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public int getLiveFlower() {
        return liveFlower;
    }

    public void setLiveFlower(int liveFlower) {
        this.liveFlower = liveFlower;
    }
}
