package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.io.Serializable;

/**
 * A withdrawn invitation to show one's video: who was invited.
 */
public class TGroupInviteVideoCancelNotifyVo implements Serializable {
    private TGroupUserVo affectedUser;

    public TGroupUserVo getAffectedUser() {
        return affectedUser;
    }

    public void setAffectedUser(TGroupUserVo affectedUser) {
        this.affectedUser = affectedUser;
    }
}
