package com.ralnotor.module.group;

/**
 * What a live activity shows: its content, cover, name, settings, usable time and pause state.
 */
public final class ActivityInfoLiveInfo {
    final String contentId;
    final String name;
    final String imageUrl;
    final ActivityInfoLiveInfoSettings settings;
    final ActivityInfoLiveInfoUsableTime usableTime;
    final boolean paused;

    public ActivityInfoLiveInfo(String contentId, String name, String imageUrl, ActivityInfoLiveInfoSettings settings, ActivityInfoLiveInfoUsableTime usableTime, boolean paused) {
        this.contentId = contentId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.settings = settings;
        this.usableTime = usableTime;
        this.paused = paused;
    }

    public String getContentId() {
        return contentId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ActivityInfoLiveInfoSettings getSettings() {
        return settings;
    }

    public ActivityInfoLiveInfoUsableTime getUsableTime() {
        return usableTime;
    }

    public boolean getPaused() {
        return paused;
    }
}
