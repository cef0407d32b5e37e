package com.quavivik.ralnotor.group.space.remote.model.vo;

import java.io.Serializable;

/**
 * The lesson a post or homework is linked to: its name, live status and forecast dates.
 */
public class SourceInfoVo implements Serializable {
    private long videoId;
    private String videoName;
    private int liveStatus;
    private String forecastStartDate;
    private String forecastEndDate;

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

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getForecastStartDate() {
        return forecastStartDate;
    }

    public void setForecastStartDate(String forecastStartDate) {
        this.forecastStartDate = forecastStartDate;
    }

    public String getForecastEndDate() {
        return forecastEndDate;
    }

    public void setForecastEndDate(String forecastEndDate) {
        this.forecastEndDate = forecastEndDate;
    }

    /**
     * A forecast counts only when both its start and end dates are given.
     */
    public boolean isValidForecast() {
        return forecastStartDate != null && !forecastStartDate.isEmpty()
                && forecastEndDate != null && !forecastEndDate.isEmpty();
    }
}
