package com.quavivik.ocs.player.djinni;

/**
 * The user action that fires a trigger, and whether its element hides once clicked.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class TriggerCondition {

    /*package*/ final TriggerConditionType conditionType;

    /*package*/ final boolean hideAfterClicked;

    public TriggerCondition(TriggerConditionType conditionType, boolean hideAfterClicked) {
        this.conditionType = conditionType;
        this.hideAfterClicked = hideAfterClicked;
    }

    public TriggerConditionType getConditionType() {
        return conditionType;
    }

    public boolean getHideAfterClicked() {
        return hideAfterClicked;
    }
}
