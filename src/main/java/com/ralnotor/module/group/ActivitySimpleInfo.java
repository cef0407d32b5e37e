package com.ralnotor.module.group;

/**
 * The state of a group's live activity, as passed to GroupOpenObserver.onActivitySimpleInfo.
 */
public final class ActivitySimpleInfo {
    final int activityState;

    public ActivitySimpleInfo(int activityState) {
        this.activityState = activityState;
    }

    public int getActivityState() {
        return activityState;
    }
}
