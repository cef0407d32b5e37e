package com.quavivik.ralnotor.group.space.remote.model.vo;

import com.quavivik.ralnotor.group.space.remote.model.vo.StuGroupAssignmentItemVO.BusinessInfoBean;
import java.io.Serializable;

/**
 * A homework the teacher set in a group: title, publish state, how many joined and finished, and urging.
 */
public class AssignmentItemVo implements Serializable {
    private long taskId;
    private String taskTitle;
    private String publishTime;
    private boolean published;
    private int initJoinCount;
    private int currentJoinCount;
    private int finishCount;
    private boolean callEnable;
    private int callStatus;
    private int sourceType;
    private SourceInfoVo sourceInfo;
    private BusinessInfoBean businessInfo;
    /** 2 a short-answer homework, 3 a test paper. */
    private int taskType;
    private long businessId;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public int getInitJoinCount() {
        return initJoinCount;
    }

    public void setInitJoinCount(int initJoinCount) {
        this.initJoinCount = initJoinCount;
    }

    public int getCurrentJoinCount() {
        return currentJoinCount;
    }

    public void setCurrentJoinCount(int currentJoinCount) {
        this.currentJoinCount = currentJoinCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public boolean isCallEnable() {
        return callEnable;
    }

    public void setCallEnable(boolean callEnable) {
        this.callEnable = callEnable;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public SourceInfoVo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfoVo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public BusinessInfoBean getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(BusinessInfoBean businessInfo) {
        this.businessInfo = businessInfo;
    }

    /** An edited homework's publish status: 0 is published (as the homework settings read it). */
    public void setPublishStatus(int publishStatus) {
        this.published = publishStatus == 0;
    }

    public int getTaskType() {
        return taskType;
    }

    public long getBusinessId() {
        return businessId;
    }
}
