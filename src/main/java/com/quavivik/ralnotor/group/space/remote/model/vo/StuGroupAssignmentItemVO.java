package com.quavivik.ralnotor.group.space.remote.model.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A group with the homework a student has in it: how many are finished and unfinished, and the tasks.
 */
public class StuGroupAssignmentItemVO implements Serializable {
    private long businessId;
    private BusinessInfoBean businessInfo;
    private int finishCount;
    private int unfinishCount;
    private List<TaskListBean> taskList;

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public BusinessInfoBean getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(BusinessInfoBean businessInfo) {
        this.businessInfo = businessInfo;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getUnfinishCount() {
        return unfinishCount;
    }

    public void setUnfinishCount(int unfinishCount) {
        this.unfinishCount = unfinishCount;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskListBean> taskList) {
        this.taskList = taskList;
    }

    /**
     * The group a homework belongs to.
     */
    public static class BusinessInfoBean implements Serializable {
        private long groupId;
        private String groupName;
        private String avatar;
        private int openType;
        private boolean charge;

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public boolean isCharge() {
            return charge;
        }

        public void setCharge(boolean charge) {
            this.charge = charge;
        }
    }

    /**
     * A homework of the group.
     */
    public static class TaskListBean implements Serializable {
        private long taskId;
        private String taskTitle;
        private String createdTime;
        private int finishCount;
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

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public int getFinishCount() {
            return finishCount;
        }

        public void setFinishCount(int finishCount) {
            this.finishCount = finishCount;
        }

        public SourceInfoVo getSourceInfo() {
            return sourceInfo;
        }

        public void setSourceInfo(SourceInfoVo sourceInfo) {
            this.sourceInfo = sourceInfo;
        }
    }
}
