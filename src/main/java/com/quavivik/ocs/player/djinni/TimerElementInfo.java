package com.quavivik.ocs.player.djinni;

/**
 * A countdown of a page: its length and stop time in seconds, and whether it starts by itself.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class TimerElementInfo {

    /*package*/ final double countDown;

    /*package*/ final boolean isAutoPlay;

    /*package*/ final double stopTimestamp;

    public TimerElementInfo(double countDown, boolean isAutoPlay, double stopTimestamp) {
        this.countDown = countDown;
        this.isAutoPlay = isAutoPlay;
        this.stopTimestamp = stopTimestamp;
    }

    public double getCountDown() {
        return countDown;
    }

    public boolean getIsAutoPlay() {
        return isAutoPlay;
    }

    public double getStopTimestamp() {
        return stopTimestamp;
    }
}
