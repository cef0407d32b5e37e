package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class RatingItemInfo implements Serializable {
    private int ratingUserId;
    private String ratingUserName;
    private String ratingNickName;
    private String ratingUserAvatar;
    private int stars;
    private String ratingContent;
    private String createTime;
    private String updateTime;
    private boolean stick;
    private String replyContent;
    private int replyUserId;

    public int getRatingUserId() {
        return ratingUserId;
    }

    public String getRatingUserName() {
        return ratingUserName;
    }

    public String getRatingNickName() {
        return ratingNickName;
    }

    public String getRatingUserAvatar() {
        return ratingUserAvatar;
    }

    public int getStars() {
        return stars;
    }

    public String getRatingContent() {
        return ratingContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isStick() {
        return stick;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public void setRatingUserId(int ratingUserId) {
        this.ratingUserId = ratingUserId;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setRatingContent(String ratingContent) {
        this.ratingContent = ratingContent;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
