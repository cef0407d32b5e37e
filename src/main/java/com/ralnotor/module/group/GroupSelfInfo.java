/*
 * Immutable value bundling a user record with mute and video-invite details and an int activity
 * value; all four are final, set once by the constructor and read through getters.
 */
package com.ralnotor.module.group;

public final class GroupSelfInfo {
    final UserInfo user;
    final GroupSelfInfoMute muteInfo;
    /** 多人视频邀请权限 */
    final GroupSelfInfoMvInvite mvInviteInfo;
    final int activity;

    public GroupSelfInfo(UserInfo user, GroupSelfInfoMute muteInfo, GroupSelfInfoMvInvite mvInviteInfo, int activity) {
        this.user = user;
        this.muteInfo = muteInfo;
        this.mvInviteInfo = mvInviteInfo;
        this.activity = activity;
    }

    public UserInfo getUser() {
        return user;
    }

    public GroupSelfInfoMute getMuteInfo() {
        return muteInfo;
    }

    public GroupSelfInfoMvInvite getMvInviteInfo() {
        return mvInviteInfo;
    }

    public int getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        // Nested values print through their own toString, and a null field prints as null rather
        // than throwing.
        return "GroupSelfInfo{" +
                "user=" + user +
                "," + "muteInfo=" + muteInfo +
                "," + "mvInviteInfo=" + mvInviteInfo +
                "," + "activity=" + activity +
        "}";
    }
}
