package com.quavivik.ocs.player.djinni;

/**
 * Direction of an effect.
 * Enum of the lesson engine's data.
 */
public enum EffectDirectionType {
    NONE,
    UP,
    DOWN,
    LEFT,
    RIGHT,
    CLOCKWISE,
    ANTICLOCKWISE,
    ;
}
