package com.quavivik.ralnotor.model.business;

import java.util.List;

/**
 * The user's own rating: a rating item with the time of its reply and its tags.
 */
public class UserRatingInfo extends RatingItemInfo {
    private String replyTime;
    private List<RatingTagInfo> tags;
    /** The rated video. */
    private String videoId;
    private String videoName;
    private int videoUserId;

    public String getReplyTime() {
        return replyTime;
    }

    public List<RatingTagInfo> getTags() {
        return tags;
    }

    public void setTags(List<RatingTagInfo> tags) {
        this.tags = tags;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoUserId(int videoUserId) {
        this.videoUserId = videoUserId;
    }
}
