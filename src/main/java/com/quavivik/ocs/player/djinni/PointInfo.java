package com.quavivik.ocs.player.djinni;

/**
 * A point of a move path, in design units.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class PointInfo {

    /*package*/ final float x;

    /*package*/ final float y;

    public PointInfo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
