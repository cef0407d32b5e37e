package com.quavivik.ocs.player.djinni;

/**
 * An audio element: how it shows, its url, and whether it plays by itself.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class AudioElementInfo {

    /*package*/ final AudioType mode;

    /*package*/ final String url;

    /*package*/ final boolean isAutoPlay;

    public AudioElementInfo(AudioType mode, String url, boolean isAutoPlay) {
        this.mode = mode;
        this.url = url;
        this.isAutoPlay = isAutoPlay;
    }

    public AudioType getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsAutoPlay() {
        return isAutoPlay;
    }
}
