/*
 * Read-only contract exposing three double-valued measures and an integer frame count.
 */
package app.core;

public interface PlaybackMetrics {
    double getScale();

    double getRatio();

    double getAlpha();

    int getFrameCount();
}
