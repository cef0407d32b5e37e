/*
 * Represents one entry in a list of ratings: its text, star count and timestamps, the rater as
 * both an ID and an object, and reply fields with their own author and time. Every field is plain
 * storage with no validation. Timestamps stay strings in whatever format the producer used.
 */
package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;

/**
 * 评价列表项
 */
public class CCRatingItemInfoVo implements Serializable {
    private String createdTime;

    private long objectId;

    private String ratingContent;

    /**
     * The rater object is set independently of ratingUserId, and nothing here checks that the two
     * agree.
     */
    private CCRatingUserVo ratingUser;

    private int ratingUserId;

    /**
     * The three reply fields are not tied together here; an item that was never given a reply
     * keeps the defaults null, 0 and null.
     */
    private String repliedTime;

    private int repliedUserId;

    private String replyContent;

    /**
     * Whole-number stars for this one rating, unlike the float average in CCRatingInfoVo.
     */
    private int stars;

    /**
     * Boolean flag read through isStickSet; false unless a setter changes it.
     */
    private boolean stickSet;

    private String updatedTime;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getRatingContent() {
        return ratingContent;
    }

    public void setRatingContent(String ratingContent) {
        this.ratingContent = ratingContent;
    }

    public int getRatingUserId() {
        return ratingUserId;
    }

    public void setRatingUserId(int ratingUserId) {
        this.ratingUserId = ratingUserId;
    }

    public String getRepliedTime() {
        return repliedTime;
    }

    public void setRepliedTime(String repliedTime) {
        this.repliedTime = repliedTime;
    }

    public int getRepliedUserId() {
        return repliedUserId;
    }

    public void setRepliedUserId(int repliedUserId) {
        this.repliedUserId = repliedUserId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public boolean isStickSet() {
        return stickSet;
    }

    public void setStickSet(boolean stickSet) {
        this.stickSet = stickSet;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public CCRatingUserVo getRatingUser() {
        return ratingUser;
    }

    public void setRatingUser(CCRatingUserVo ratingUser) {
        this.ratingUser = ratingUser;
    }
}
