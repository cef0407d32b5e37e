package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.io.Serializable;

/**
 * A member's answer to an invitation onto the mic: the member who answered.
 */
public class TGroupMicReplyInviteNotifyVo implements Serializable {
    private TGroupUserVo userVo;

    public TGroupUserVo getUserVo() {
        return userVo;
    }
}
