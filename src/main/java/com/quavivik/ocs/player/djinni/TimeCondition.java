package com.quavivik.ocs.player.djinni;

/**
 * The page time that fires a trigger: its kind and, for DURATION, the time (s) from the page start.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class TimeCondition {

    /*package*/ final TimeConditionType type;

    /*package*/ final float time;

    public TimeCondition(TimeConditionType type, float time) {
        this.type = type;
        this.time = time;
    }

    public TimeConditionType getType() {
        return type;
    }

    public float getTime() {
        return time;
    }
}
