package com.ralnotor.module.group;

/**
 * The answer to an invitation into a group: the group and the user who was invited.
 */
public final class InviteResultInfo {
    final int groupId;
    final int userId;

    public InviteResultInfo(int groupId, int userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }
}
