package com.quavivik.ralnotor.business.person.object;

import java.io.Serializable;

public class PersonFollowResVo implements Serializable {
    private int relationState;
    private boolean success;

    public int getRelationState() {
        return relationState;
    }

    public void setRelationState(int relationState) {
        this.relationState = relationState;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
