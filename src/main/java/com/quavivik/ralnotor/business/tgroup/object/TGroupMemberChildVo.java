package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

/**
 * One row of the member list: the member, the names and avatar shown, and whether they are muted.
 */
public class TGroupMemberChildVo implements Serializable {
    private TGroupUserListItemVo userListItemVo;
    private String userName;
    private String nickName;
    private String groupName;
    private String userHeadAvatar;
    private boolean mute;

    public TGroupUserListItemVo getUserListItemVo() {
        return userListItemVo;
    }

    public void setUserListItemVo(TGroupUserListItemVo userListItemVo) {
        this.userListItemVo = userListItemVo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserHeadAvatar() {
        return userHeadAvatar;
    }

    public void setUserHeadAvatar(String userHeadAvatar) {
        this.userHeadAvatar = userHeadAvatar;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
