package com.quavivik.ralnotor.model.business;

/**
 * A user's head picture: the user and the avatar address.
 */
public class UserHeadInfoVo {
    private int userId;
    private String avatarUrl;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
