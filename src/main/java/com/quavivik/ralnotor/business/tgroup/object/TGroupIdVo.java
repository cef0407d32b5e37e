package com.quavivik.ralnotor.business.tgroup.object;

/**
 * The id of a live-class group as the server hands it over.
 */
public class TGroupIdVo {
    private long groupId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
