package com.quavivik.ralnotor.module.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/**
 * An invitation to show one's video, as the invite screen gets it: the mic invitation's group, its
 * name and who invites, and who is invited.
 */
public class TGroupInviteVideoVo extends TGroupInviteMicVo {
    private TGroupUserVo affectedUser;

    public TGroupUserVo getAffectedUser() {
        return affectedUser;
    }

    public void setAffectedUser(TGroupUserVo affectedUser) {
        this.affectedUser = affectedUser;
    }
}
