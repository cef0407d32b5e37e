package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;

/**
 * 评价用户: the user who wrote a rating, as the rating list returns it.
 */
public class CCRatingUserVo implements Serializable {

    private int userId;

    private String userName;

    private String nickName;

    private String avatar;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
