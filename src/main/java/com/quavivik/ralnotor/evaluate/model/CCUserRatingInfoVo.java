package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's own rating of a content, with the creator's reply to it.
 */
public class CCUserRatingInfoVo implements Serializable {
    private CCRatingUserVo ratingUser;

    private int stars;

    private String ratingContent;

    private String createdTime;

    private String updatedTime;

    private String replyContent;

    private int repliedUserId;

    private String repliedTime;

    private List<CCRatingTagVo> tags;

    public CCRatingUserVo getRatingUser() {
        return ratingUser;
    }

    public int getStars() {
        return stars;
    }

    public String getRatingContent() {
        return ratingContent;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public int getRepliedUserId() {
        return repliedUserId;
    }

    public String getRepliedTime() {
        return repliedTime;
    }

    public List<CCRatingTagVo> getTags() {
        return tags;
    }
}
