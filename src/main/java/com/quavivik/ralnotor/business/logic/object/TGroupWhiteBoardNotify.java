package com.quavivik.ralnotor.business.logic.object;

import java.io.Serializable;

public class TGroupWhiteBoardNotify implements Serializable {
    public enum NotifyType {
        RESPONSE, ADD, DEL, CLEAR
    }

    private String content;
    private int elementId;
    private int groupId;
    private int page;
    private NotifyType notifyType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }
}
