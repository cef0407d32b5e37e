package com.quavivik.ralnotor.business.logic.object;

/**
 * A change of a group told to its views: which group, what happened and the identity of the user it concerns.
 */
public class GroupNotifyInfo {

    /** What happened to the group. */
    public enum NotifyType {
        Close, Finish, OpenTypeChanged, Refresh, RefreshExceptGroupChat
    }

    private long groupId;
    private NotifyType notifyType;
    private int identity;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
