package com.quavivik.ralnotor.group.space.remote.model.vo;

import com.quavivik.ralnotor.group.space.remote.model.vo.StuGroupAssignmentItemVO.BusinessInfoBean;
import java.io.Serializable;

/**
 * A homework as the student's list shows it: its group, counters and the student's own state.
 */
public class StuAssignmentItemVO implements Serializable {
    private long taskId;
    private String taskTitle;
    private int type;
    private String groupName;
    private BusinessInfoBean businessInfo;
    private int commentCount;
    private int completelyCount;
    private int waitingCount;
    private int finishCount;
    private long finishCommentId;
    private int evaluateStatus;
    private String createdTime;
    private SourceInfoVo sourceInfo;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public BusinessInfoBean getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(BusinessInfoBean businessInfo) {
        this.businessInfo = businessInfo;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCompletelyCount() {
        return completelyCount;
    }

    public void setCompletelyCount(int completelyCount) {
        this.completelyCount = completelyCount;
    }

    public int getWaitingCount() {
        return waitingCount;
    }

    public void setWaitingCount(int waitingCount) {
        this.waitingCount = waitingCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public long getFinishCommentId() {
        return finishCommentId;
    }

    public void setFinishCommentId(long finishCommentId) {
        this.finishCommentId = finishCommentId;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public SourceInfoVo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfoVo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
