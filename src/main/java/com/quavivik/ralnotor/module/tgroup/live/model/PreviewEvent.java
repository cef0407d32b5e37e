/*
 * Event with only a code, and no payload or constants of its own.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import app.core.KeepModel;
import app.core.Event;

@KeepModel
public class PreviewEvent extends Event {

    public PreviewEvent(int code) {
        super(code);
    }

}
