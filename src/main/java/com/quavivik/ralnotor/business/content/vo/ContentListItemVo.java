package com.quavivik.ralnotor.business.content.vo;

import android.support.annotation.Keep;

import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;

import java.io.Serializable;

/**
 * One content (video or live lesson) of a programme's list, with the user's study state of it.
 */
@Keep
public class ContentListItemVo implements Serializable {

    private long videoId;

    private String videoName;

    private String coverUrl;

    private int unitId;

    private String unitName;

    /** Position of the content in its programme, from 1. */
    private int index;

    /** 0 预告, 10 直播中, 11 回看 */
    private int liveStatus;

    private String forecastStartDate;

    private String forecastEndDate;

    private int liveCount;

    private int playCount;

    /** 4: the recording may be tried before buying */
    private int permissionSetting;

    private UserBaseInfoVo createUserInfo;

    private int studyTime;

    private int contentDuration;

    /** 1 once the user has studied the content to the end */
    private int completeStatus;

    private boolean deleted;

    private boolean validContent;

    private boolean selected;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Takes every field of the other copy of the same content into this one.
     */
    public void update(ContentListItemVo other) {
        if (other == null || other == this) {
            return;
        }
        videoId = other.videoId;
        videoName = other.videoName;
        coverUrl = other.coverUrl;
        unitId = other.unitId;
        unitName = other.unitName;
        index = other.index;
        liveStatus = other.liveStatus;
        forecastStartDate = other.forecastStartDate;
        forecastEndDate = other.forecastEndDate;
        liveCount = other.liveCount;
        playCount = other.playCount;
        permissionSetting = other.permissionSetting;
        createUserInfo = other.createUserInfo;
        studyTime = other.studyTime;
        contentDuration = other.contentDuration;
        completeStatus = other.completeStatus;
        deleted = other.deleted;
        validContent = other.validContent;
        selected = other.selected;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getForecastStartDate() {
        return forecastStartDate;
    }

    public String getForecastEndDate() {
        return forecastEndDate;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getPermissionSetting() {
        return permissionSetting;
    }

    public UserBaseInfoVo getCreateUserInfo() {
        return createUserInfo;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(int contentDuration) {
        this.contentDuration = contentDuration;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public boolean isStudyCompleted() {
        return completeStatus == 1;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isValidContent() {
        return validContent;
    }

    public boolean isSelected() {
        return selected;
    }
}
