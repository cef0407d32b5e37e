package com.quavivik.ralnotor.business.person.object;

import java.io.Serializable;

public class PersonCardVo implements Serializable {
    private String avatar;
    private int feedVideoCount;
    private int followedMeCount;
    private boolean isOpenLiveAlert;
    private int meFollowedCount;
    private String nickName;
    private int relationStatus;
    private int userId;
    private String userName;
    private int videoCount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFeedVideoCount() {
        return feedVideoCount;
    }

    public void setFeedVideoCount(int feedVideoCount) {
        this.feedVideoCount = feedVideoCount;
    }

    public int getFollowedMeCount() {
        return followedMeCount;
    }

    public void setFollowedMeCount(int followedMeCount) {
        this.followedMeCount = followedMeCount;
    }

    public boolean isIsOpenLiveAlert() {
        return isOpenLiveAlert;
    }

    public void setIsOpenLiveAlert(boolean isOpenLiveAlert) {
        this.isOpenLiveAlert = isOpenLiveAlert;
    }

    public int getMeFollowedCount() {
        return meFollowedCount;
    }

    public void setMeFollowedCount(int meFollowedCount) {
        this.meFollowedCount = meFollowedCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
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

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
