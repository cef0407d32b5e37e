package com.quavivik.ralnotor.business.tgroup.object;

/**
 * Whether a user who runs a live class is online.
 */
public class LiveOperatorStateVo {
    private int uid;
    private boolean online;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
