package com.quavivik.ocs.player.djinni;

/**
 * A web widget of a page: its key, and whether the page may be left before it is done.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class WidgetElementInfo {

    /*package*/ final String key;

    /*package*/ final boolean canSkip;

    public WidgetElementInfo(String key, boolean canSkip) {
        this.key = key;
        this.canSkip = canSkip;
    }

    public String getKey() {
        return key;
    }

    public boolean getCanSkip() {
        return canSkip;
    }
}
