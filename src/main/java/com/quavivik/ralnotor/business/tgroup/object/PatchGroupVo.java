package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

public class PatchGroupVo implements Serializable {
    private int groupId;
    private int liteVer;
    private long time;
    private int ver;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getLiteVer() {
        return liteVer;
    }

    public void setLiteVer(int liteVer) {
        this.liteVer = liteVer;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
