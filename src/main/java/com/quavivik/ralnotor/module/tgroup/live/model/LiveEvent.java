/*
 * Code-only event whose one constant, 4, asks the UI to have the user join the group.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import app.core.KeepModel;
import app.core.Event;

@KeepModel
public class LiveEvent extends Event {

    public static final int EVENT_JOIN_GROUP = 4;

    public LiveEvent(int code) {
        super(code);
    }

}
