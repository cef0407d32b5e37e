package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

public class IllegalNotificationVo implements Serializable {
    private int groupId;

    public int getGroupId() {
        return groupId;
    }
}
