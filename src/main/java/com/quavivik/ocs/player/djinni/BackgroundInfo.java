package com.quavivik.ocs.player.djinni;

/**
 * Background of a page or panel: an image url and a colour.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class BackgroundInfo {

    /*package*/ final String url;

    /*package*/ final String color;

    public BackgroundInfo(String url, String color) {
        this.url = url;
        this.color = color;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }
}
