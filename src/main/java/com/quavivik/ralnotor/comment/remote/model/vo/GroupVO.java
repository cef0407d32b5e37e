package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * A group the user belongs to, as the group picker lists it.
 */
public class GroupVO implements Serializable {
    private long groupId;
    private String groupName;
    private String avatar;
    private int isCharge;
    private int openType;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }
}
