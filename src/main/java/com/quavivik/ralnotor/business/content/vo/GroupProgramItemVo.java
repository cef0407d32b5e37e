package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A programme (series) of a group, with its cover, counts and recent lessons.
 */
public class GroupProgramItemVo implements Serializable {
    private long id;
    private long groupId;
    private long seriesId;
    private String seriesName;
    /** How the programme is open: 2 for a paid one. */
    private int openType;
    private String seriesDesc;
    private String coverUrl;
    private String updateTime;
    private int videoCount;
    private int subscribeCount;
    private boolean hasSubscribe;
    private boolean stick;
    private boolean hasRequestedLatestProgram;
    private UserInfoVo createUserInfo;
    private List<LatestProgramItemVo> latestProgramItemVoList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc) {
        this.seriesDesc = seriesDesc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public boolean isHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }

    public boolean isStick() {
        return stick;
    }

    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public boolean isHasRequestedLatestProgram() {
        return hasRequestedLatestProgram;
    }

    public void setHasRequestedLatestProgram(boolean hasRequestedLatestProgram) {
        this.hasRequestedLatestProgram = hasRequestedLatestProgram;
    }

    public UserInfoVo getCreateUserInfo() {
        return createUserInfo;
    }

    public void setCreateUserInfo(UserInfoVo createUserInfo) {
        this.createUserInfo = createUserInfo;
    }

    public List<LatestProgramItemVo> getLatestProgramItemVoList() {
        return latestProgramItemVoList;
    }

    public void setLatestProgramItemVoList(List<LatestProgramItemVo> latestProgramItemVoList) {
        this.latestProgramItemVoList = latestProgramItemVoList;
    }
}
