/*
 * Callbacks for play and pause actions, with no arguments.
 */
package app.core;

public interface PlayControlListener {
    void onPlay();

    void onPause();
}
