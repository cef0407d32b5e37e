package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A member of a group as the app keeps them: their card name in the group and their names.
 */
public class GroupUserVo implements Serializable {
    private long groupId;
    private int userId;
    private String userName;
    private String nickName;
    private String userCard;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }
}
