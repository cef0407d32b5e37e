package com.quavivik.ralnotor.live.flow;

/**
 * The state the floating live window shows: the class is live, paused, or not known.
 */
public enum FlowStatus {
    UNKNOWN, LIVE, PAUSE
}
