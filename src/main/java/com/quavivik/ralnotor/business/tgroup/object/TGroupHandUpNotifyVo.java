package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A hand-up notice; it travels the hand-down notices' path and is told apart from them by its type.
 * micstate is the mic state the raised hands ask for.
 */
public class TGroupHandUpNotifyVo extends TGroupHandDownNotifyVo {
    private int micstate;

    public int getMicstate() {
        return micstate;
    }

    public void setMicstate(int micstate) {
        this.micstate = micstate;
    }
}
