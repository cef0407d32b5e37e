package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import java.io.Serializable;

public class TGroupInviteMicNotifyVo implements Serializable {
    private int groupId;
    private TGroupUserVo operatorUserVo;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public TGroupUserVo getOperatorUserVo() {
        return operatorUserVo;
    }

    public void setOperatorUserVo(TGroupUserVo operatorUserVo) {
        this.operatorUserVo = operatorUserVo;
    }
}
