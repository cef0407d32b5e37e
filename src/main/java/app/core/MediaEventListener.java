/*
 * Contract for a media event hub: time and cancel callbacks are registered per long id, action
 * handlers per action and tag, and dispatch and the two notify methods deliver calls to them.
 */
package app.core;

import android.content.Context;

public interface MediaEventListener {
    void registerTimeListener(long id, PlaybackCallback callback);

    void unregisterTimeListener(long id);

    boolean dispatch(Context ctx, int action, String param);

    void addListener(int action, String tag, ActionHandler callback);

    void removeListener(int action, String tag, ActionHandler callback);

    void registerCancelListener(long id, LongCallback callback);

    void unregisterCancelListener(long id, LongCallback callback);

    void notifyCancelListener(long id);

    void notifyTimeListener(long id, boolean playing, boolean buffering, boolean ready);
}
