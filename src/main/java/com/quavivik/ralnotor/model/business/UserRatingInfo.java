package com.quavivik.ralnotor.model.business;

import java.util.List;

/**
 * The user's own rating: a rating item with the time of its reply and its tags.
 */
public class UserRatingInfo extends RatingItemInfo {
    private String replyTime;
    private List<RatingTagInfo> tags;

    public String getReplyTime() {
        return replyTime;
    }

    public List<RatingTagInfo> getTags() {
        return tags;
    }
}
