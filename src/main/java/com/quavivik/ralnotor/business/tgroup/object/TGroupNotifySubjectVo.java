package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A notification of a live class group handed to its subscribers: the group and the payload.
 */
public class TGroupNotifySubjectVo {
    private long groupId;
    private Object data;

    public TGroupNotifySubjectVo() {
    }

    public TGroupNotifySubjectVo(long groupId, Object data) {
        this.groupId = groupId;
        this.data = data;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
