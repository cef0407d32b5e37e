package com.quavivik.ocs.player.djinni;

/**
 * Media that carries a lesson: audio, video, images only, or a version-5 lesson.
 * Enum of the lesson engine's data.
 */
public enum MediaType {
    AUDIO,
    VIDEO,
    IMAGE,
    OCS5,
    ;
}
