package com.quavivik.ocs.player.djinni;

import java.util.HashMap;

/**
 * A panel with states: its look, whether it closes and drags, and its states by id.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class DynamicPanelElementInfo {

    /*package*/ final BackgroundInfo background;

    /*package*/ final String borderColor;

    /*package*/ final DynamicPanelLineType borderStyle;

    /*package*/ final float borderWidth;

    /*package*/ final boolean closeable;

    /*package*/ final boolean draggable;

    /*package*/ final String defaultStateName;

    /*package*/ final HashMap<String, String> stateNameMap;

    public DynamicPanelElementInfo(BackgroundInfo background, String borderColor, DynamicPanelLineType borderStyle, float borderWidth, boolean closeable, boolean draggable, String defaultStateName, HashMap<String, String> stateNameMap) {
        this.background = background;
        this.borderColor = borderColor;
        this.borderStyle = borderStyle;
        this.borderWidth = borderWidth;
        this.closeable = closeable;
        this.draggable = draggable;
        this.defaultStateName = defaultStateName;
        this.stateNameMap = stateNameMap;
    }

    public BackgroundInfo getBackground() {
        return background;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public DynamicPanelLineType getBorderStyle() {
        return borderStyle;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public boolean getCloseable() {
        return closeable;
    }

    public boolean getDraggable() {
        return draggable;
    }

    public String getDefaultStateName() {
        return defaultStateName;
    }

    public HashMap<String, String> getStateNameMap() {
        return stateNameMap;
    }
}
