package com.quavivik.hsrating.model;

import java.io.Serializable;

/**
 * A tag that ratings can carry, with how many ratings carry it.
 */
public class RatingTag implements Serializable {

    private int id;

    private String sum;

    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
