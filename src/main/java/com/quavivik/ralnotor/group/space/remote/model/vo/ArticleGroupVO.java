package com.quavivik.ralnotor.group.space.remote.model.vo;

import java.io.Serializable;

/**
 * A group a post was published to.
 */
public class ArticleGroupVO implements Serializable {
    private long businessId;
    private String title;

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
