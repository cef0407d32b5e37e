package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;

/**
 * A lesson of a group's programme as the group page lists it.
 */
public class GroupProgramListItemVo implements Serializable {
    private long id;
    private long seriesId;
    private int unitId;
    private int index;
    private long videoId;
    private String videoName;
    private String coverUrl;
    private long contentDuration;
    private int liveStatus;
    private int liveCount;
    private int playCount;
    private String forecastStartDate;
    private String forecastEndDate;
    private long studyTime;
    private boolean studyCompleted;
    private boolean richStyle;
    private boolean inBoard;
    private UserInfoVo userInfo;
    private int contentType;
    private boolean reserve;
    private String liveStartDate;
    private String liveEndDate;
    private boolean isPublic;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(long contentDuration) {
        this.contentDuration = contentDuration;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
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

    public long getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    public boolean isStudyCompleted() {
        return studyCompleted;
    }

    public void setStudyCompleted(boolean studyCompleted) {
        this.studyCompleted = studyCompleted;
    }

    public boolean isRichStyle() {
        return richStyle;
    }

    public void setRichStyle(boolean richStyle) {
        this.richStyle = richStyle;
    }

    public boolean isInBoard() {
        return inBoard;
    }

    public void setInBoard(boolean inBoard) {
        this.inBoard = inBoard;
    }

    public UserInfoVo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoVo userInfo) {
        this.userInfo = userInfo;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isReserve() {
        return reserve;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
    }

    public String getLiveStartDate() {
        return liveStartDate;
    }

    public String getLiveEndDate() {
        return liveEndDate;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
