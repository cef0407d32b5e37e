/*
 * Holds one rated content item as a plain mutable IRatingContent. Identity fields (business type,
 * content ID, creator ID, title) are set only through the extra setters at the end. Star, rating
 * count and tags can also be changed through the interface setters. Nothing is checked or
 * defaulted, so the getters marked @NotNull return null until the matching setter has run.
 */
package com.quavivik.ralnotor.evaluate.impl;

import org.jetbrains.annotations.NotNull;

import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.RatingAllTags;


public class RatingContentImpl implements IRatingContent {
    private int businessType;
    private String contentID;
    private String creatorID;
    private String contentTitle;
    private float star;
    private long ratingTimes;
    private RatingAllTags ratingAllTags;

    @Override
    public int getBusinessType() {
        return businessType;
    }

    @Override
    @NotNull
    public String getContentID() {
        return contentID;
    }

    @Override
    @NotNull
    public String getContentTitle() {
        return contentTitle;
    }

    @NotNull
    @Override
    public String getCreatorID() {
        return creatorID;
    }

    @Override
    public float getStar() {
        return star;
    }

    @Override
    public void setStar(float star) {
        this.star = star;
    }

    @Override
    public long getRatingTimes() {
        return ratingTimes;
    }

    @Override
    public void setRatingTimes(long ratingTimes) {
        this.ratingTimes = ratingTimes;
    }

    @Override
    @NotNull
    public RatingAllTags getRatingTags() {
        return ratingAllTags;
    }

    @Override
    public void setRatingTags(RatingAllTags tags) {
        this.ratingAllTags = tags;
    }

    /**
     * These four setters are not part of IRatingContent, so code that holds only the interface
     * type can't reach them and can't change the item's identity.
     */
    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
