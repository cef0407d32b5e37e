package com.quavivik.ralnotor.business.tgroup.object;

import app.core.ConcurrentPublisher;

/**
 * One live class notification as posted to the group notify publisher: the group it concerns (0
 * when it concerns no single group) and its value.
 */
public class TGroupNotifySubjectVo extends ConcurrentPublisher.Message2 {
    private long groupId;

    public TGroupNotifySubjectVo(Object data) {
        super(data);
    }

    public TGroupNotifySubjectVo(long groupId, Object data) {
        super(data);
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
