package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * The path a MOVE effect takes its element along.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class MovePathInfo {

    /*package*/ final ArrayList<PointInfo> points;

    public MovePathInfo(ArrayList<PointInfo> points) {
        this.points = points;
    }

    public ArrayList<PointInfo> getPoints() {
        return points;
    }
}
