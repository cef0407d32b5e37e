/*
 * Callbacks for playback state: prepared, completed, buffering started or done, and error.
 */
package app.core;

/**
 * 对播放状态要求的接口.
 */
public interface ControlViewListener
{
    void onPrepared();

    void onCompletion();

    void onBuffering(boolean done);

    void onError();

}
