package com.ralnotor.module.group;

/**
 * Whether the current user is muted in a group. Part of GroupSelfInfo.
 */
public final class GroupSelfInfoMute {
    final boolean mute;

    public GroupSelfInfoMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
