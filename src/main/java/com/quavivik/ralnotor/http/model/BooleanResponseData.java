package com.quavivik.ralnotor.http.model;

import java.io.Serializable;

/**
 * The data of a reply that only says whether the action succeeded.
 */
public class BooleanResponseData implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
