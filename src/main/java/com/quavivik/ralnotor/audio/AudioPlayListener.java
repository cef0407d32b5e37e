package com.quavivik.ralnotor.audio;

/**
 * What a playback of {@link AudioComponent} reports: its state (3 playing, 4 stopped), the length
 * played so far, its end, and an error code with its message.
 */
public interface AudioPlayListener {
    void onComplete();

    void onError(int code, String msg);

    void onState(int state);

    void onDuration(long length);
}
