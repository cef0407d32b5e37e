package com.quavivik.ocs.playv5.media;

/**
 * The player core that plays a lesson's media: the FFmpeg-based IJK player or the system MediaPlayer.
 */
public enum OCSPlayerType {
    IJK_PLAYER,
    MEDIA_PLAYER
}
