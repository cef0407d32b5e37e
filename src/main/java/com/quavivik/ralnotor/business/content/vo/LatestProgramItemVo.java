package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

/**
 * A recent lesson of a programme.
 */
public class LatestProgramItemVo implements Serializable {
    private long id;
    private long videoId;
    private String videoName;
    private int contentType;
    private int liveStatus;
    /** Whether the lesson is shown in the programme's card. */
    private boolean show;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
