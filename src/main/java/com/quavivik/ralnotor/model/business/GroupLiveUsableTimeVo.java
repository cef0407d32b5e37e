package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A group's live time in seconds, as the server sends it: the time its plan allows and the time
 * still left of it.
 */
public class GroupLiveUsableTimeVo implements Serializable {
    private long availableTime;
    private long remainingAvailableTime;

    public long getAvailableTime() {
        return availableTime;
    }

    public long getRemainingAvailableTime() {
        return remainingAvailableTime;
    }
}
