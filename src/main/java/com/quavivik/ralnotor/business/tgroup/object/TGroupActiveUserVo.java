package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/**
 * A member active in a live class, and whether the teacher may invite them to video.
 */
public class TGroupActiveUserVo extends TGroupUserVo {
    private boolean inviteVideo;

    public boolean isInviteVideo() {
        return inviteVideo;
    }

    public void setInviteVideo(boolean inviteVideo) {
        this.inviteVideo = inviteVideo;
    }
}
