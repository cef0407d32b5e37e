package com.ralnotor.module.group;

/**
 * A user as the group kernel reports them: id, account, names and role in the group. Arguments
 * are stored as given.
 */
public final class UserInfo {
    final long uid;
    final String account;
    final String userNick;
    final String groupNick;
    final int identity;

    public UserInfo(long uid, String account, String userNick, String groupNick, int identity) {
        this.uid = uid;
        this.account = account;
        this.userNick = userNick;
        this.groupNick = groupNick;
        this.identity = identity;
    }

    public long getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public short getIdentity() {
        return (short) identity;
    }
}
