package com.quavivik.ralnotor.personal.vo;

import java.io.Serializable;

/**
 * A user on the home page, as its card and as each timeline message's poster: names, avatar, the
 * viewer's remark for the user, the two follow counts and the viewer's relation to the user (0
 * none, 1 following, 2 follower, 3 each other).
 */
public class UserInfoVO implements Serializable {
    private Integer userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String remark;
    private Integer meFollowedCount;
    private Integer followedMeCount;
    private Integer relationStatus;

    public Integer getUserId() {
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

    public String getRemark() {
        return remark;
    }

    public Integer getMeFollowedCount() {
        return meFollowedCount;
    }

    public Integer getFollowedMeCount() {
        return followedMeCount;
    }

    public void setFollowedMeCount(Integer followedMeCount) {
        this.followedMeCount = followedMeCount;
    }

    public Integer getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(Integer relationStatus) {
        this.relationStatus = relationStatus;
    }
}
