package com.quavivik.ocs.player.djinni;

/**
 * How an audio element shows: as a small button or expanded with its progress.
 * Enum of the lesson engine's data.
 */
public enum AudioType {
    MIN,
    EXPAND,
    ;
}
