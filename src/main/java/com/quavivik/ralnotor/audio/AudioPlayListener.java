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

    /** The states that onState reports. */
    final class State {
        public static final int START = 3;
        public static final int STOP = 4;

        private State() {
        }
    }
}
