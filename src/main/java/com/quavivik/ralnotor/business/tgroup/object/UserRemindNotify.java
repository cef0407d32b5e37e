package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A user's live-class alert switched on or off, handed to NotifyHub's signal subject so that every
 * screen showing that user's switch follows.
 */
public class UserRemindNotify {
    private int userId;
    private boolean openLiveAlert;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isOpenLiveAlert() {
        return openLiveAlert;
    }

    public void setOpenLiveAlert(boolean openLiveAlert) {
        this.openLiveAlert = openLiveAlert;
    }
}
