package com.quavivik.ralnotor.group.space.remote.model.vo;

import java.io.Serializable;

/**
 * Whether an action on a homework, such as urging, went through.
 */
public class AssignmentActionResultVo implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
