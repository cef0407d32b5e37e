package com.quavivik.ocs.player.djinni;

/**
 * A web widget of a page: its key, whether the page may be left before it is done, whether the page pauses
 * while it shows and whether the picture-in-picture view hides then.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class WidgetElementInfo {

    /*package*/ final String key;

    /*package*/ final boolean canSkip;

    /*package*/ final boolean pauseOnDisplay;

    /*package*/ final boolean hidePipViewOnDisplay;

    public WidgetElementInfo(String key, boolean canSkip, boolean pauseOnDisplay, boolean hidePipViewOnDisplay) {
        this.key = key;
        this.canSkip = canSkip;
        this.pauseOnDisplay = pauseOnDisplay;
        this.hidePipViewOnDisplay = hidePipViewOnDisplay;
    }

    public String getKey() {
        return key;
    }

    public boolean getCanSkip() {
        return canSkip;
    }

    public boolean getPauseOnDisplay() {
        return pauseOnDisplay;
    }

    public boolean getHidePipViewOnDisplay() {
        return hidePipViewOnDisplay;
    }
}
