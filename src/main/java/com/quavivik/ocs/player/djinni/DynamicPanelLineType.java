package com.quavivik.ocs.player.djinni;

/**
 * Line style of a dynamic panel's border.
 * Enum of the lesson engine's data.
 */
public enum DynamicPanelLineType {
    SOLID,
    DASHED,
    DOTTED,
    ;
}
