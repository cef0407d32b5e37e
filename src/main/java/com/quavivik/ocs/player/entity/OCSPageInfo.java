package com.quavivik.ocs.player.entity;

/**
 * Play time range of one lesson page: its index and where it starts and ends on the lesson clock, in ms.
 */
public class OCSPageInfo {

    public int index;

    public int startTime;

    public int endTime;

    public OCSPageInfo() {
    }

    public OCSPageInfo(int index, int startTime, int endTime) {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
