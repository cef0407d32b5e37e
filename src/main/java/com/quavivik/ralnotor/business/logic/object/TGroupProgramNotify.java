package com.quavivik.ralnotor.business.logic.object;

import java.io.Serializable;

public class TGroupProgramNotify implements Serializable {
    private int groupId;

    public int getGroupId() {
        return groupId;
    }
}
