package com.quavivik.hsrating.model;

/**
 * The content that ratings are given to (a lesson, a course...): who made it, its title, its
 * average star, how often it was rated and its tags.
 */
public interface IRatingContent {
    int getBusinessType();

    String getContentID();

    String getContentTitle();

    String getCreatorID();

    float getStar();

    void setStar(float star);

    long getRatingTimes();

    void setRatingTimes(long ratingTimes);

    RatingAllTags getRatingTags();

    void setRatingTags(RatingAllTags tags);
}
