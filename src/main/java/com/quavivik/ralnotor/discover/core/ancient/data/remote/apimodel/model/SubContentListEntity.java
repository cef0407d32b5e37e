package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model;

/** A part of a content (a live or trailer of a program, a member of a list): live status 0 trailer, 10 live, 11 replay. */
public class SubContentListEntity {
    private long contentId;
    private String title;
    private String coverUrl;
    private int liveStatus;
    private long disCoverTypeId;
    private String linkUrl;
    // read by the item views from the cell's JSON
    private long videoId;
    private String groupId;
    private long liveCount;
    private long playCount;
    private long reserveCount;
    private boolean isReserve;
    private boolean isCharge;
    private String forecastStartDate;
    private String forecastEndDate;

    public long getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public long getDisCoverTypeId() {
        return disCoverTypeId;
    }

    public void setDisCoverTypeId(long disCoverTypeId) {
        this.disCoverTypeId = disCoverTypeId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
