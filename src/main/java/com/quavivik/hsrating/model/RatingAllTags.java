package com.quavivik.hsrating.model;

import java.io.Serializable;
import java.util.List;

/**
 * The tags of a content's ratings (current) and all tags a rating may choose from (all).
 */
public class RatingAllTags implements Serializable {

    private List<RatingTag> current;

    private List<RatingTag> all;

    public List<RatingTag> getCurrent() {
        return current;
    }

    public void setCurrent(List<RatingTag> current) {
        this.current = current;
    }

    public List<RatingTag> getAll() {
        return all;
    }

    public void setAll(List<RatingTag> all) {
        this.all = all;
    }
}
