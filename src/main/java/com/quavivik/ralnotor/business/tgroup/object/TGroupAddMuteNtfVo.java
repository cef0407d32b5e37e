package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A notice that the user was muted in a group: from startTime (server seconds) for forbidTime
 * seconds.
 */
public class TGroupAddMuteNtfVo extends TGroupMuteNtfVo {
    private long startTime;
    private long forbidTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(long forbidTime) {
        this.forbidTime = forbidTime;
    }
}
