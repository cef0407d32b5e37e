package com.quavivik.ralnotor.audio;

/**
 * What a recording of {@link AudioComponent} reports: its state (1 started, 2 stopped), the input
 * amplitude and the length recorded so far while it runs, and an error code with its message.
 */
public interface AudioRecordListener {
    void onError(int code, String msg);

    void onState(int state);

    void onAmplitude(int amplitude);

    void onDuration(long length);
}
