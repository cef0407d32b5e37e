package com.quavivik.ralnotor.model.content;

import com.quavivik.ralnotor.model.business.RichTextVo;

import java.io.Serializable;

public class ProgramInfoVo implements Serializable {
    private String coverUrl;
    private String forecastEndDate;
    private String forecastStartDate;
    private int groupId;
    private String introStr;
    private RichTextVo intro;
    private int permissionSetting;
    private int videoId;
    private String videoName;
    private int liveStatus;
    private int reserveCount;
    private int liveNum;
    private int playCount;
    private boolean amIGroupMember;
    private int createUserId;
    private String exerciseId;
    private String exerciseName;
    private String liveStartDate;
    private String liveEndDate;
    private String videoDesc;
    private String videoStartDate;
    private String videoEndDate;
    private int likeCount;
    private int auditStatus;
    private int deleteStatus;
    private int userIdentity;
    private int reviewStatus;
    private TaskInfoVo taskInfo;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getForecastEndDate() {
        return forecastEndDate;
    }

    public void setForecastEndDate(String forecastEndDate) {
        this.forecastEndDate = forecastEndDate;
    }

    public String getForecastStartDate() {
        return forecastStartDate;
    }

    public void setForecastStartDate(String forecastStartDate) {
        this.forecastStartDate = forecastStartDate;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getIntroStr() {
        return introStr;
    }

    public void setIntroStr(String introStr) {
        this.introStr = introStr;
    }

    /** The rich text intro, as the editor saves it (introStr holds its JSON text). */
    public RichTextVo getIntro() {
        return intro;
    }

    public void setIntro(RichTextVo intro) {
        this.intro = intro;
    }

    public int getPermissionSetting() {
        return permissionSetting;
    }

    public void setPermissionSetting(int permissionSetting) {
        this.permissionSetting = permissionSetting;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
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

    /** Whether the user is a member of the programme's group (who may watch a members-only programme). */
    public boolean amIGroupMember() {
        return amIGroupMember;
    }

    /** The user who made the video: its creator may edit it. */
    public int getCreateUserId() {
        return createUserId;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public String getLiveStartDate() {
        return liveStartDate;
    }

    public String getLiveEndDate() {
        return liveEndDate;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getVideoStartDate() {
        return videoStartDate;
    }

    public String getVideoEndDate() {
        return videoEndDate;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public TaskInfoVo getTaskInfo() {
        return taskInfo;
    }
}
