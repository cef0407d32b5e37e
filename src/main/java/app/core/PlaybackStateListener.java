package app.core;

import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;

/** Hears what the media session (its notification, a headset) asks of the player. */
public interface PlaybackStateListener {
    void onPlaybackStateChanged(MediaPlayBackState state);
}
