package com.quavivik.ralnotor.module.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.io.Serializable;

/**
 * An invitation onto the mic, as the invite screen gets it: the group and its name, and who
 * invites.
 */
public class TGroupInviteMicVo implements Serializable {
    private long groupId;
    private String groupName;
    private TGroupUserVo operator;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public TGroupUserVo getOperator() {
        return operator;
    }

    public void setOperator(TGroupUserVo operator) {
        this.operator = operator;
    }
}
