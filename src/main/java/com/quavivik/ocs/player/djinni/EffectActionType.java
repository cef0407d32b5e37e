package com.quavivik.ocs.player.djinni;

/**
 * What an effect does to its element.
 * Enum of the lesson engine's data.
 */
public enum EffectActionType {
    FADE,
    ZOOM,
    WIPE,
    SPARK,
    ROTATION,
    MOVE,
    TEXT_TYPE,
    TEXT_COLOR,
    TEXT_HIGHLIGHT,
    TEXT_BOLD,
    TEXT_ITALIC,
    TEXT_STRIKEOUT,
    TEXT_UNDERLINE,
    TEXT_FILL,
    ;
}
