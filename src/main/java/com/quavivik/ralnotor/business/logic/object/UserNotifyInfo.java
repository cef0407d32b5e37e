package com.quavivik.ralnotor.business.logic.object;

import java.io.Serializable;

public class UserNotifyInfo implements Serializable {
    public enum NotifyType {
        Refresh
    }

    private int userId;
    private NotifyType notifyType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }
}
