package com.quavivik.ocs.player.djinni;

/**
 * One thing a trigger does (actionType), on what (targetId, targetProperty, stateName, pageId, storyId, url, res, effectId), from what (sourceId, sourceProperty, value), how (playType) and after how long (delayTime, ms).
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class TriggerAction {

    /*package*/ final TriggerActionType actionType;

    /*package*/ final String targetId;

    /*package*/ final String targetProperty;

    /*package*/ final String sourceId;

    /*package*/ final String sourceProperty;

    /*package*/ final String value;

    /*package*/ final String stateName;

    /*package*/ final String pageId;

    /*package*/ final String storyId;

    /*package*/ final String url;

    /*package*/ final String res;

    /*package*/ final String effectId;

    /*package*/ final int playType;

    /*package*/ final long delayTime;

    public TriggerAction(TriggerActionType actionType, String targetId, String targetProperty, String sourceId, String sourceProperty, String value, String stateName, String pageId, String storyId, String url, String res, String effectId, int playType, long delayTime) {
        this.actionType = actionType;
        this.targetId = targetId;
        this.targetProperty = targetProperty;
        this.sourceId = sourceId;
        this.sourceProperty = sourceProperty;
        this.value = value;
        this.stateName = stateName;
        this.pageId = pageId;
        this.storyId = storyId;
        this.url = url;
        this.res = res;
        this.effectId = effectId;
        this.playType = playType;
        this.delayTime = delayTime;
    }

    public TriggerActionType getActionType() {
        return actionType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetProperty() {
        return targetProperty;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceProperty() {
        return sourceProperty;
    }

    public String getValue() {
        return value;
    }

    public String getStateName() {
        return stateName;
    }

    public String getPageId() {
        return pageId;
    }

    public String getStoryId() {
        return storyId;
    }

    public String getUrl() {
        return url;
    }

    public String getRes() {
        return res;
    }

    public String getEffectId() {
        return effectId;
    }

    public int getPlayType() {
        return playType;
    }

    public long getDelayTime() {
        return delayTime;
    }
}
