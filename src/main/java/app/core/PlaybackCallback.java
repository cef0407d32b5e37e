package app.core;

/**
 * Receives the same id and three flags that MediaEventListener.notifyTimeListener takes.
 */
public interface PlaybackCallback {
    void onTimeNotify(long id, boolean playing, boolean buffering, boolean ready);
}
