package com.quavivik.ralnotor.model.content;

import java.io.Serializable;

public class ProgramInfoVo implements Serializable {
    private String coverUrl;
    private String forecastEndDate;
    private String forecastStartDate;
    private int groupId;
    private String introStr;
    private int permissionSetting;
    private int videoId;
    private String videoName;
    private int liveStatus;
    private int reserveCount;
    private int liveNum;
    private int playCount;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getForecastEndDate() {
        return forecastEndDate;
    }

    public String getForecastStartDate() {
        return forecastStartDate;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getIntroStr() {
        return introStr;
    }

    public int getPermissionSetting() {
        return permissionSetting;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    /** 0: announced, 10: live, 11: a replay. */
    public int getLiveStatus() {
        return liveStatus;
    }

    public int getReserveCount() {
        return reserveCount;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public int getPlayCount() {
        return playCount;
    }
}
