package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model;

/** A banner picture of a channel: its image and the page it opens. */
public class ImgBannerListEntity {
    private long id;
    private String title;
    private String picUrl;
    private String linkUrl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
