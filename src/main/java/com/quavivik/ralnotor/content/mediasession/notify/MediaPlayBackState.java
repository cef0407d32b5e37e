package com.quavivik.ralnotor.content.mediasession.notify;

/** What the media session asks of the player: play, pause, the previous or the next item. */
public enum MediaPlayBackState {
    MEDIA_PLAY_BACK_STATE_PLAY,
    MEDIA_PLAY_BACK_STATE_PAUSE,
    MEDIA_PLAY_BACK_STATE_PREVIOUS,
    MEDIA_PLAY_BACK_STATE_NEXT
}
