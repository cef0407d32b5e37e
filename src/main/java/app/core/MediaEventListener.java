package app.core;

import android.content.Context;

/**
 * Contract keyed by a long id. Callbacks are added per id, or per action and tag, and are removed
 * with the same keys.
 */
public interface MediaEventListener {
    void registerPlayback(long id, PlaybackCallback callback);

    void clearState(long id);

    boolean performAction(Context ctx, int action, String param);

    void registerAction(int action, String tag, ActionHandler callback);

    void unregisterAction(int action, String tag, ActionHandler callback);

    void addCallback(long id, LongCallback callback);

    void removeCallback(long id, LongCallback callback);

    void removeCallbacks(long id);

    void setPlaybackFlags(long id, boolean playing, boolean buffering, boolean ready);
}
