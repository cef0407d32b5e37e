package com.quavivik.ralnotor.module.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.io.Serializable;

/**
 * An invitation to show one's video, as the invite screen gets it: the group and its name, who
 * invites and who is invited.
 */
public class TGroupInviteVideoVo implements Serializable {
    private long groupId;
    private String groupName;
    private TGroupUserVo operator;
    private TGroupUserVo affectedUser;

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

    public TGroupUserVo getAffectedUser() {
        return affectedUser;
    }

    public void setAffectedUser(TGroupUserVo affectedUser) {
        this.affectedUser = affectedUser;
    }
}
