package com.quavivik.ocs.player.djinni;

/**
 * How a page shows the lesson video: its screen mode ("0" for the full page).
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class ScreenInfo {

    /*package*/ final String mode;

    public ScreenInfo(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
