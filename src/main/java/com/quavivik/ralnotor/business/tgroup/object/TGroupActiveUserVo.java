package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

public class TGroupActiveUserVo implements Serializable {
    private boolean inviteVideo;

    public boolean isInviteVideo() {
        return inviteVideo;
    }

    public void setInviteVideo(boolean inviteVideo) {
        this.inviteVideo = inviteVideo;
    }
}
