package com.quavivik.ralnotor.group.space.remote.model.vo;

import java.io.Serializable;

/**
 * How often a homework was urged, when last, and whether a push went out.
 */
public class AssignmentCallInfoVo implements Serializable {
    private int callCount;
    private String createdTime;
    private boolean pushStatus;

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(boolean pushStatus) {
        this.pushStatus = pushStatus;
    }
}
