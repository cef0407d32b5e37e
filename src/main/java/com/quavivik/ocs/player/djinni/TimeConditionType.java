package com.quavivik.ocs.player.djinni;

/**
 * When on the page clock a trigger fires: as the element appears, disappears, or after a time.
 * Enum of the lesson engine's data.
 */
public enum TimeConditionType {
    APPEAR,
    DISAPPEAR,
    DURATION,
    ;
}
