package com.quavivik.ralnotor.business.person.object;

import java.io.Serializable;

public class PersonFollowCountVo implements Serializable {
    private int followedMeCount;
    private int meFollowedCount;
    private int userId;

    public int getFollowedMeCount() {
        return followedMeCount;
    }

    public void setFollowedMeCount(int followedMeCount) {
        this.followedMeCount = followedMeCount;
    }

    public int getMeFollowedCount() {
        return meFollowedCount;
    }

    public void setMeFollowedCount(int meFollowedCount) {
        this.meFollowedCount = meFollowedCount;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
