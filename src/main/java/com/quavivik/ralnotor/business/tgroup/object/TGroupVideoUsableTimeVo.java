package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

/**
 * A class's video time: the seconds available and the seconds used.
 */
public class TGroupVideoUsableTimeVo implements Serializable {

    private int avaliableTime;
    private int usedTime;

    public int getAvaliableTime() {
        return avaliableTime;
    }

    public void setAvaliableTime(int avaliableTime) {
        this.avaliableTime = avaliableTime;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }
}
