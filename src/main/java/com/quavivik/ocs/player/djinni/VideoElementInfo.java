package com.quavivik.ocs.player.djinni;

/**
 * A video element: its url, whether it plays by itself, and when, in seconds from the page start.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class VideoElementInfo {

    /*package*/ final String url;

    /*package*/ final boolean isAutoPlay;

    /*package*/ final double autoPlayTime;

    public VideoElementInfo(String url, boolean isAutoPlay, double autoPlayTime) {
        this.url = url;
        this.isAutoPlay = isAutoPlay;
        this.autoPlayTime = autoPlayTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsAutoPlay() {
        return isAutoPlay;
    }

    public double getAutoPlayTime() {
        return autoPlayTime;
    }
}
