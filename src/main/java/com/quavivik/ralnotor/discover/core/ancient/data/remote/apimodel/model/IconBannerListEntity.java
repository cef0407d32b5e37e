package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model;

/** An icon of a channel's icon grid: its image, its title and the page it opens. */
public class IconBannerListEntity {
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
