package com.quavivik.ocs.player.djinni;

/**
 * A span of the lesson video in which it shows or goes full screen.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class PrimaryResController {

    /*package*/ final double startTime;

    /*package*/ final double endTime;

    /*package*/ final boolean visible;

    /*package*/ final boolean fullscreen;

    public PrimaryResController(double startTime, double endTime, boolean visible, boolean fullscreen) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.visible = visible;
        this.fullscreen = fullscreen;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }
}
