package com.quavivik.ralnotor.comment.remote.model.vo;

import java.io.Serializable;

/**
 * Payload of a call that answers only whether it succeeded.
 */
public class BooleanVO implements Serializable {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
