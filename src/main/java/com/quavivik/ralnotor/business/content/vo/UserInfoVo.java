package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

/**
 * The teacher of a programme or lesson as it is shown.
 */
public class UserInfoVo implements Serializable {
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
}
