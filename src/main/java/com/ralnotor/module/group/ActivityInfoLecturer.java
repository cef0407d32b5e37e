package com.ralnotor.module.group;

/**
 * The lecturer of a live activity as the group kernel reports it. Arguments are stored as given.
 */
public final class ActivityInfoLecturer {
    final int userId;
    final String loginName;
    final String userNick;

    public ActivityInfoLecturer(int userId, String loginName, String userNick) {
        this.userId = userId;
        this.loginName = loginName;
        this.userNick = userNick;
    }

    public int getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserNick() {
        return userNick;
    }
}
