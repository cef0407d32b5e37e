package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;

/**
 * A live group's activity state as the group info reports it.
 */
public class TGroupBaseActiveInfoVo implements Serializable {

    private long groupId;

    private Integer status;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
