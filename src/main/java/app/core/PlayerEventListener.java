/*
 * Adds play-started, progress, resolution and state callbacks to those of PlayerListener2.
 */
package app.core;

public interface PlayerEventListener extends PlayerListener2 {
    void onPlayStarted();

    void onProgress(int currentMs, int totalMs);

    void onResolutionChanged(int width, int height);

    void onStateChanged(Player player);
}
