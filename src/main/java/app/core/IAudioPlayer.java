package app.core;

import android.content.Context;

/**
 * Plays one sound file or URL at a time.
 */
public interface IAudioPlayer {

    void play(Context context, String url, AudioPlayerListener listener);

    void stop();

    void reset();

    /** Whether the sound playing now was started from this context. */
    boolean isUsing(Context context);

    /** Whether a sound started from this context is playing now. */
    boolean isPlaying(Context context);

    /** The file or URL of the sound started from this context, null when none is. */
    String getPlayingPath(Context context);

    /** The length of the sound playing now in milliseconds, 0 while it is unknown. */
    long getDuration();
}
