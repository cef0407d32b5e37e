package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Where and how one element of a lesson page is laid out: its ids, frame, rotation and alpha, where
 * its data stands, and its effects and triggers.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class LayoutAttributes {

    /*package*/ final String attId;

    /*package*/ final String groupId;

    /*package*/ final String representedElementKind;

    /*package*/ final float x;

    /*package*/ final float y;

    /*package*/ final float width;

    /*package*/ final float height;

    /*package*/ final float rotation;

    /*package*/ final float alpha;

    /*package*/ final boolean isAutoAdjust;

    /*package*/ final IndexPath indexpath;

    /*package*/ final ArrayList<EffectInfo> effects;

    /*package*/ final ArrayList<Trigger> triggers;

    public LayoutAttributes(String attId, String groupId, String representedElementKind, float x, float y,
            float width, float height, float rotation, float alpha, boolean isAutoAdjust, IndexPath indexpath,
            ArrayList<EffectInfo> effects, ArrayList<Trigger> triggers) {
        this.attId = attId;
        this.groupId = groupId;
        this.representedElementKind = representedElementKind;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.alpha = alpha;
        this.isAutoAdjust = isAutoAdjust;
        this.indexpath = indexpath;
        this.effects = effects;
        this.triggers = triggers;
    }

    public String getAttId() {
        return attId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getRepresentedElementKind() {
        return representedElementKind;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean getIsAutoAdjust() {
        return isAutoAdjust;
    }

    public IndexPath getIndexpath() {
        return indexpath;
    }

    public ArrayList<EffectInfo> getEffects() {
        return effects;
    }

    public ArrayList<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public String toString() {
        return "LayoutAttributes{attId=" + attId + ",groupId=" + groupId + ",kind=" + representedElementKind
                + ",x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + ",rotation=" + rotation
                + ",alpha=" + alpha + ",isAutoAdjust=" + isAutoAdjust + "}";
    }
}
