package com.quavivik.ocs.player.djinni;

/**
 * Version of the lesson document a lesson was made with.
 * Enum of the lesson engine's data.
 */
public enum XmlVersion {
    THIRD,
    FOURTH,
    FIFTH,
    ;
}
