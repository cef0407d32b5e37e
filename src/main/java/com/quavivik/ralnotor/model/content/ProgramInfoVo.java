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
}
