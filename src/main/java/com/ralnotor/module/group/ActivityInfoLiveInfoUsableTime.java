package com.ralnotor.module.group;

/**
 * Live time a limited group may still use, in seconds.
 */
public final class ActivityInfoLiveInfoUsableTime {
    final long availableTime;
    final long remainingAvailableTime;

    public ActivityInfoLiveInfoUsableTime(long availableTime, long remainingAvailableTime) {
        this.availableTime = availableTime;
        this.remainingAvailableTime = remainingAvailableTime;
    }

    public long getAvailableTime() {
        return availableTime;
    }

    public long getRemainingAvailableTime() {
        return remainingAvailableTime;
    }
}
