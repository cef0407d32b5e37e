/*
 * Carries one rating being created or updated: a star value, free-text content, the rating user's
 * ID, the chosen tags, and creation and update timestamps kept as strings. Because it is
 * Serializable, every field type must stay serializable. setTags stores the caller's list by
 * reference.
 */
package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 创建或更新评价
 */
public class CCRatingCreateVo implements Serializable {
    private String createdTime;

    /**
     * Tells a new rating from an update of an existing one; nothing here keeps it consistent with
     * createdTime or updatedTime.
     */
    private boolean newRating;

    private String ratingContent;

    /**
     * Whole-number star value with no range check here.
     */
    private int ratingStar;

    private int ratingUserId;

    private List<CCRatingTagVo> tags;

    private String updatedTime;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isNewRating() {
        return newRating;
    }

    public void setNewRating(boolean newRating) {
        this.newRating = newRating;
    }

    public String getRatingContent() {
        return ratingContent;
    }

    public void setRatingContent(String ratingContent) {
        this.ratingContent = ratingContent;
    }

    public int getRatingStar() {
        return ratingStar;
    }

    public void setRatingStar(int ratingStar) {
        this.ratingStar = ratingStar;
    }

    public int getRatingUserId() {
        return ratingUserId;
    }

    public void setRatingUserId(int ratingUserId) {
        this.ratingUserId = ratingUserId;
    }

    public List<CCRatingTagVo> getTags() {
        return tags;
    }

    public void setTags(List<CCRatingTagVo> tags) {
        this.tags = tags;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public static class Builder {

    }
}
