package com.quavivik.ocs.player.djinni;

/**
 * What the user does to an element that fires a trigger.
 * Enum of the lesson engine's data.
 */
public enum TriggerConditionType {
    NONE,
    CLICK,
    HOVER,
    FOCUSIN,
    FOCUSOUT,
    CHECKED,
    UNCHECKED,
    ;
}
