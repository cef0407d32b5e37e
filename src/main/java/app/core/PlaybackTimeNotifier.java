/*
 * Shared registry of PlaybackTimeListener observers that passes each frame or time value unchanged
 * to every listener; the private constructor leaves getInstance, which creates the instance on
 * first call, as the only way to obtain one.
 */
package app.core;

import java.util.ArrayList;

public class PlaybackTimeNotifier extends ObserverList<PlaybackTimeListener> {
    private static PlaybackTimeNotifier instance;

    public static PlaybackTimeNotifier getInstance() {
        if (instance == null) {
            instance = new PlaybackTimeNotifier();
        }
        return instance;
    }

    private PlaybackTimeNotifier() {
        observers = new ArrayList<>();
    }

    public void notifyFrame(int frame) {
        for (PlaybackTimeListener listener : observers) {
            listener.onFrame(frame);
        }
    }

    public void notifyTime(long time) {
        for (PlaybackTimeListener listener : observers) {
            listener.onTime(time);
        }
    }
}
