/*
 * Receives playback position as a frame index and as a time.
 */
package app.core;

public interface PlaybackTimeListener {
    void onFrame(int frame);
    void onTime(long time);
}
