package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * Payload of a call that answers the id of what it made.
 */
public class LongVO implements Serializable {

    private long id;

    public long getId() {
        return id;
    }
}
