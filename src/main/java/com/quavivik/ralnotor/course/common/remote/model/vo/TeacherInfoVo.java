/*
 * Holds one user's profile as parsed from JSON by Gson: display names, avatar, id, video and
 * follow counts, optional seller details and an integer relation code. Each field is bound to its
 * JSON key by @SerializedName, so renaming a Java field does not change the key it reads or
 * writes. The accessors only get and set fields, and isFollowed turns the relation code into a
 * yes-or-no answer.
 */
package com.quavivik.ralnotor.course.common.remote.model.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherInfoVo implements Serializable {

    /**
     * Codes for relationStatus. Only these five values are named, and the class itself does not
     * check incoming values against them.
     */
    public static final int RELATION_STATUS_NONE = 0;
    public static final int RELATION_STATUS_FOLLOW = 1;
    public static final int RELATION_STATUS_FOLLOWED = 2;
    public static final int RELATION_STATUS_MUTUAL = 3;
    public static final int RELATION_STATUS_MYSELF = -1;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("feedVideoCount")
    private int feedVideoCount;

    @SerializedName("followedMeCount")
    private int followedMeCount;

    @SerializedName("meFollowedCount")
    private int meFollowedCount;

    @SerializedName("nickName")
    private String nickName;

    /**
     * If the key is missing from the JSON, Gson leaves this at the int default 0, which equals
     * RELATION_STATUS_NONE.
     */
    @SerializedName("relationStatus")
    private int relationStatus;

    /**
     * Stays null when the JSON has no sellerInfo object, so callers must check for null before
     * using it.
     */
    @SerializedName("sellerInfo")
    private SellerInfo sellerInfo;

    @SerializedName("userId")
    private int userId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("videoCount")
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

    public SellerInfo getSellerInfo() {
        return sellerInfo;
    }

    public void setSellerInfo(SellerInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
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

    /**
     * True only for codes 1 (FOLLOW) and 3 (MUTUAL). For example, a relationStatus of 2
     * (FOLLOWED), 0 or -1 gives false, and so does any code not listed above.
     */
    public boolean isFollowed() {
        return relationStatus == RELATION_STATUS_MUTUAL ||
                relationStatus == RELATION_STATUS_FOLLOW;
    }
}
