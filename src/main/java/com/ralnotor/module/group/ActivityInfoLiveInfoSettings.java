package com.ralnotor.module.group;

/**
 * Timing settings of a live activity, in seconds.
 */
public final class ActivityInfoLiveInfoSettings {
    final int popBoxTime;
    final int popTipsTime;

    public ActivityInfoLiveInfoSettings(int popBoxTime, int popTipsTime) {
        this.popBoxTime = popBoxTime;
        this.popTipsTime = popTipsTime;
    }

    public int getPopBoxTime() {
        return popBoxTime;
    }

    public int getPopTipsTime() {
        return popTipsTime;
    }
}
