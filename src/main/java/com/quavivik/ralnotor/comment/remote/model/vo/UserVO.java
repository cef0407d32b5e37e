package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * A user as a post, a reply or a comment shows them.
 */
public class UserVO implements Serializable {
    private int userId;
    private String userName;
    private String nickName;
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The name to show: the nick name, or the user name where the user has none.
     */
    public String getDisplayName() {
        return nickName == null || nickName.isEmpty() ? userName : nickName;
    }
}
