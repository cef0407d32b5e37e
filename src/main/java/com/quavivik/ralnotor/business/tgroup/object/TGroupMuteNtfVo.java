package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

/**
 * A notice that a group's chat was muted or unmuted.
 */
public class TGroupMuteNtfVo implements Serializable {
    private long groupId;
    private boolean mute;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
