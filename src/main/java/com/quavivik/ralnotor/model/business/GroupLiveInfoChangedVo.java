package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class GroupLiveInfoChangedVo implements Serializable {
    private int groupId;

    public int getGroupId() {
        return groupId;
    }
}
