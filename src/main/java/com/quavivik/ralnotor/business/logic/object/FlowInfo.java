package com.quavivik.ralnotor.business.logic.object;

/**
 * A flow event of a live class group.
 */
public class FlowInfo {
    private long groupId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
