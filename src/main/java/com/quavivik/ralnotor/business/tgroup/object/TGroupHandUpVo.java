package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

/**
 * One entry of the hand-up queue: the user and the mic state asked for.
 */
public class TGroupHandUpVo implements Serializable {
    private int uid;
    private int micstate;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getMicstate() {
        return micstate;
    }

    public void setMicstate(int micstate) {
        this.micstate = micstate;
    }
}
