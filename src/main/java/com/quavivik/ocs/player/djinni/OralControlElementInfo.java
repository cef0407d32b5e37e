package com.quavivik.ocs.player.djinni;

/**
 * A speaking exercise of a page: the text to read and its audio.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class OralControlElementInfo {

    /*package*/ final String text;

    /*package*/ final String url;

    public OralControlElementInfo(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
