package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;

/**
 * 评价标签: a rating tag and how many ratings carry it.
 */
public class CCRatingTagVo implements Serializable {

    private int tagId;

    private int sum;

    private String title;

    public int getTagId() {
        return tagId;
    }

    public int getSum() {
        return sum;
    }

    public String getTitle() {
        return title;
    }
}
