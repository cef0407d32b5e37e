package com.quavivik.ralnotor.business.tgroup.object;

/**
 * One user on the mic of a live class: who, how long they have been on and when they go off.
 */
public class TGroupMicUpVo {
    private int userid;
    private int passtime;
    private int off;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getPasstime() {
        return passtime;
    }

    public void setPasstime(int passtime) {
        this.passtime = passtime;
    }

    public int getOff() {
        return off;
    }

    public void setOff(int off) {
        this.off = off;
    }
}
