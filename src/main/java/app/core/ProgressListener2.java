package app.core;

/** Hears the player's playback state (a PlaybackStateCompat state), for the media session. */
public interface ProgressListener2 {
    void onPlaybackStateChanged(int playbackState);
}
