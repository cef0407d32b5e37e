/*
 * Holds the rating summary for one rated object: the rating count, the star sum and average, and
 * its title, source link, creator ID and aggregated tags. Values are only stored and returned.
 * Nothing here computes starAvg from starSum and ratingCount, so a reader gets whatever values
 * were set.
 */
package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评价统计信息
 */
public class CCRatingInfoVo implements Serializable {
    
    private int createdUserId;
    
    private int ratingCount;
    
    /**
     * The object's ID is a long, while the user ID and counts here are int.
     */
    private long objectId;
    
    private String sourceUrl;
    
    /**
     * The float average is kept apart from the int sum; setting one never updates the other.
     */
    private float starAvg;
    
    private int starSum;
    
    private String title;
    
    private List<CCRatingTagVo> tags;

    public int getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(int createdUserId) {
        this.createdUserId = createdUserId;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public float getStarAvg() {
        return starAvg;
    }

    public void setStarAvg(float starAvg) {
        this.starAvg = starAvg;
    }

    public int getStarSum() {
        return starSum;
    }

    public void setStarSum(int starSum) {
        this.starSum = starSum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CCRatingTagVo> getTags() {
        return tags;
    }

    public void setTags(List<CCRatingTagVo> tags) {
        this.tags = tags;
    }
}
