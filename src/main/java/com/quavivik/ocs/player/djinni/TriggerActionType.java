package com.quavivik.ocs.player.djinni;

/**
 * What a trigger does.
 * Enum of the lesson engine's data.
 */
public enum TriggerActionType {
    GO_TO,
    OPEN_URL,
    PLAY_MEDIA,
    PLAY_MAIN_MEDIA,
    PAUSE_MAIN_MEDIA,
    PLAY_AUDIO_EFFECT,
    PLAY_VISUAL_EFFECT,
    CHANGE_VISIBILITY,
    CHANGE_STATE,
    SET_ELEMENT_PROPERTY,
    SET_VARIABLE,
    ;
}
