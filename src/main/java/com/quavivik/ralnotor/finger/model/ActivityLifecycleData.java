package com.quavivik.ralnotor.finger.model;

/**
 * One visible span of an activity: the time it was resumed and the time it was paused, in
 * milliseconds.
 */
public class ActivityLifecycleData {
    private String activityName;
    private long resumeTime;
    private long pauseTime;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }
}
