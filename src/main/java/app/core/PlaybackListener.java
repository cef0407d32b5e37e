/*
 * Three callbacks reporting an int status and long position and duration values.
 */
package app.core;

public interface PlaybackListener {

    void onStatusChanged(int status);

    void onPositionChanged(long position);

    void onDurationChanged(long duration);
}
