package com.ralnotor.module.group;

/**
 * A group's live activity as the group kernel reports it: state (1 while live), lecturer, live info, presenters and mic and chat settings.
 */
public final class ActivityInfo {
    final int activityState;
    final ActivityInfoLecturer lecturer;
    final ActivityInfoLiveInfo liveInfo;
    final ActivityInfoUserIds userIds;
    final short micMode;
    final long micTime;
    final boolean isInner;
    final long chatIntervalMask;
    final boolean allowChatInterval;
    final int chatInterval;

    public ActivityInfo(int activityState, ActivityInfoLecturer lecturer, ActivityInfoLiveInfo liveInfo, ActivityInfoUserIds userIds, short micMode, long micTime, boolean isInner, long chatIntervalMask, boolean allowChatInterval, int chatInterval) {
        this.activityState = activityState;
        this.lecturer = lecturer;
        this.liveInfo = liveInfo;
        this.userIds = userIds;
        this.micMode = micMode;
        this.micTime = micTime;
        this.isInner = isInner;
        this.chatIntervalMask = chatIntervalMask;
        this.allowChatInterval = allowChatInterval;
        this.chatInterval = chatInterval;
    }

    public int getActivityState() {
        return activityState;
    }

    public ActivityInfoLecturer getLecturer() {
        return lecturer;
    }

    public ActivityInfoLiveInfo getLiveInfo() {
        return liveInfo;
    }

    public ActivityInfoUserIds getUserIds() {
        return userIds;
    }

    public short getMicMode() {
        return micMode;
    }

    public long getMicTime() {
        return micTime;
    }

    public boolean getIsInner() {
        return isInner;
    }

    public long getChatIntervalMask() {
        return chatIntervalMask;
    }

    public boolean getAllowChatInterval() {
        return allowChatInterval;
    }

    /** The least time between two chat messages, in seconds. */
    public int getChatInterval() {
        return chatInterval;
    }
}
