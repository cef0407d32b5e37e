package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class RatingTagInfo implements Serializable {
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
