package app.core;

/**
 * Receives the same id and three flags that MediaEventListener.setPlaybackFlags takes.
 */
public interface PlaybackCallback {
    void onPlaybackChanged(long id, boolean playing, boolean buffering, boolean ready);
}
