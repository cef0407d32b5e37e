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
    private String videoId;
    private String videoName;
    private int liveStatus;
    private int reserveCount;
    /** Whether the user reserved the video (a forecast). */
    private boolean reserve;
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
    /** The video's courseware on the courseware player's server; empty for a plain video. */
    private String coursewareId;
    /** 0 while the courseware can be played and downloaded. */
    private int ocsStatus;
    private String ocsOfflineUrl;
    private String userSign;
    private String tenantId;
    private String hlsUrl;
    private String videoUrl;
    /** Where a replay starts, in seconds. */
    private int videoCut;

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

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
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

    public void setReserveCount(int reserveCount) {
        this.reserveCount = reserveCount;
    }

    public boolean isReserve() {
        return reserve;
    }

    public void setReserve(boolean reserve) {
        this.reserve = reserve;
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

    public String getCoursewareId() {
        return coursewareId;
    }

    public int getOcsStatus() {
        return ocsStatus;
    }

    /** Whether the video plays as its courseware (else by its URL). */
    public boolean isOCSAvailable() {
        return coursewareId != null && !coursewareId.isEmpty() && ocsStatus == 0;
    }

    public String getOcsOfflineUrl() {
        return ocsOfflineUrl;
    }

    public String getUserSign() {
        return userSign;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoCut() {
        return videoCut;
    }

    public boolean isVideoDeleted() {
        return deleteStatus != 0;
    }

    public boolean isInLive() {
        return liveStatus == 10;
    }
}
