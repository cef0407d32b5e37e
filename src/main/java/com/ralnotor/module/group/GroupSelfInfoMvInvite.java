package com.ralnotor.module.group;

/**
 * A pending invitation of the current user to a multi-person video: its id (0 for none) and who
 * sent it. Part of GroupSelfInfo.
 */
public final class GroupSelfInfoMvInvite {
    final long inviteId;
    final UserInfo user;

    public GroupSelfInfoMvInvite(long inviteId, UserInfo user) {
        this.inviteId = inviteId;
        this.user = user;
    }

    public long getInviteId() {
        return inviteId;
    }

    public UserInfo getUser() {
        return user;
    }
}
