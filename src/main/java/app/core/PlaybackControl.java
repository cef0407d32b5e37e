package app.core;

/**
 * A control that sends playback actions (stop, seek, barrage, full screen...) to the player view.
 */
public interface PlaybackControl {
    void setPlaybackListener(EmptyPlaybackListener listener);
}
