package com.quavivik.ralnotor.business.group.object;

import java.io.Serializable;

/**
 * Whether marking a red dot read went through.
 */
public class GroupUserDotRepostResult implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
