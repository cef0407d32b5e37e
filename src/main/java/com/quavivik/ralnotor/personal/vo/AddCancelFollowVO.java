package com.quavivik.ralnotor.personal.vo;

import java.io.Serializable;

/**
 * The answer to a follow or unfollow: whether it took, and the relation to the user after it.
 */
public class AddCancelFollowVO implements Serializable {
    private boolean isSuccess;
    private Integer relationStatus;

    public boolean isSuccess() {
        return isSuccess;
    }

    public Integer getRelationStatus() {
        return relationStatus;
    }
}
