package com.quavivik.ocs.player.djinni;

/**
 * An effect of a page element: what it does (action, direction, text, sound, path, rotation), when (triggerTime, s) and how long (duration, holdTime, s), reversed and repeated.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public class EffectInfo {

    /*package*/ final String effId;

    /*package*/ final String name;

    /*package*/ final int pptOrder;

    /*package*/ final int type;

    /*package*/ final double triggerTime;

    /*package*/ final int effectValue;

    /*package*/ final EffectActionType action;

    /*package*/ final double duration;

    /*package*/ final double holdTime;

    /*package*/ final EffectDirectionType direction;

    /*package*/ final EffectTextEffectInfo textInfo;

    /*package*/ final String audioUrl;

    /*package*/ final MovePathInfo move;

    /*package*/ final double rotation;

    /*package*/ final boolean isReverse;

    /*package*/ final int repeatCount;

    public EffectInfo(String effId, String name, int pptOrder, int type, double triggerTime, int effectValue, EffectActionType action, double duration, double holdTime, EffectDirectionType direction, EffectTextEffectInfo textInfo, String audioUrl, MovePathInfo move, double rotation, boolean isReverse, int repeatCount) {
        this.effId = effId;
        this.name = name;
        this.pptOrder = pptOrder;
        this.type = type;
        this.triggerTime = triggerTime;
        this.effectValue = effectValue;
        this.action = action;
        this.duration = duration;
        this.holdTime = holdTime;
        this.direction = direction;
        this.textInfo = textInfo;
        this.audioUrl = audioUrl;
        this.move = move;
        this.rotation = rotation;
        this.isReverse = isReverse;
        this.repeatCount = repeatCount;
    }

    public String getEffId() {
        return effId;
    }

    public String getName() {
        return name;
    }

    public int getPptOrder() {
        return pptOrder;
    }

    public int getType() {
        return type;
    }

    public double getTriggerTime() {
        return triggerTime;
    }

    public int getEffectValue() {
        return effectValue;
    }

    public EffectActionType getAction() {
        return action;
    }

    public double getDuration() {
        return duration;
    }

    public double getHoldTime() {
        return holdTime;
    }

    public EffectDirectionType getDirection() {
        return direction;
    }

    public EffectTextEffectInfo getTextInfo() {
        return textInfo;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public MovePathInfo getMove() {
        return move;
    }

    public double getRotation() {
        return rotation;
    }

    public boolean getIsReverse() {
        return isReverse;
    }

    public int getRepeatCount() {
        return repeatCount;
    }
}
