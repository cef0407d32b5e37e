package com.quavivik.ralnotor.live.flow.model;

import com.quavivik.ralnotor.live.flow.FlowStatus;

/**
 * What the floating live window shows: the group whose class it is, its state and its picture.
 */
public class FlowModel {
    private Long groupId;
    private FlowStatus status;
    private String url;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public FlowStatus getStatus() {
        return status;
    }

    public void setStatus(FlowStatus status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
