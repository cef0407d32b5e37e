package app.core;

/**
 * Callbacks of one sound played through {@link IAudioPlayer#play}: its state (STATE_START,
 * STATE_STOP), its position in milliseconds, its end and its errors. The micro-lesson cards
 * (BaseCardActivity) read state 3 as the sound started.
 */
public interface AudioPlayerListener {
    int STATE_START = 3;
    int STATE_STOP = 2;

    void onStateChanged(int state);

    void onProgress(long position);

    void onCompletion();

    void onError(int errorType, String errorMsg);
}
