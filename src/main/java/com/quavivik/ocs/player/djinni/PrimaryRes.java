package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * A part of the lesson video, its span in seconds, and the controllers of its showing.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class PrimaryRes {

    /*package*/ final String id;

    /*package*/ final double startTime;

    /*package*/ final double endTime;

    /*package*/ final ArrayList<PrimaryResController> controllerList;

    public PrimaryRes(String id, double startTime, double endTime, ArrayList<PrimaryResController> controllerList) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.controllerList = controllerList;
    }

    public String getId() {
        return id;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public ArrayList<PrimaryResController> getControllerList() {
        return controllerList;
    }
}
