package com.quavivik.ralnotor.model.business;

import com.quavivik.ralnotor.model.business.group.TGroupLiveInfoVo;

import java.io.Serializable;

/**
 * A group's live class changed: the group and its live class now.
 */
public class GroupLiveInfoChangedVo implements Serializable {
    private int groupId;
    private TGroupLiveInfoVo groupLiveInfoVo;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public TGroupLiveInfoVo getGroupLiveInfoVo() {
        return groupLiveInfoVo;
    }

    public void setGroupLiveInfoVo(TGroupLiveInfoVo groupLiveInfoVo) {
        this.groupLiveInfoVo = groupLiveInfoVo;
    }
}
