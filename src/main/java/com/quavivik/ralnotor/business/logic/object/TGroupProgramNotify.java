package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import java.io.Serializable;

public class TGroupProgramNotify implements Serializable {
    /** What happened to the programme: edited and saved, or deleted. */
    public enum NotifyType {
        UPDATE,
        DELETE
    }

    private int groupId;
    private NotifyType notifyType;
    private ProgramInfoVo programInfoVo;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public void setProgramInfoVo(ProgramInfoVo programInfoVo) {
        this.programInfoVo = programInfoVo;
    }
}
