/*
 * Lazily created shared registry of PlayerEventListener observers. Each notify method loops over
 * the listeners in registration order and hands its arguments, unchanged and in order, to exactly
 * one callback; where that callback's name differs from the method's, the comment on the method
 * names it.
 */
package app.core;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

public class PlayerEventNotifier extends ObserverList<PlayerEventListener> {
    private static PlayerEventNotifier instance;

    public static PlayerEventNotifier getInstance() {
        if (instance == null) {
            instance = new PlayerEventNotifier();
        }
        return instance;
    }

    public void notifyStateChanged(Player player) {
        for (PlayerEventListener listener : observers) {
            listener.onStateChanged(player);
        }
    }

    public void notifyPlayStarted() {
        for (PlayerEventListener listener : observers) {
            listener.onPlayStarted();
        }
    }

    /**
     * Forwarded to onStart.
     */
    public void notifyPlayPaused() {
        for (PlayerEventListener listener : observers) {
            listener.onStart();
        }
    }

    /**
     * Forwarded to onStop.
     */
    public void notifyPlayCompleted() {
        for (PlayerEventListener listener : observers) {
            listener.onStop();
        }
    }

    public void notifyProgress(int currentMs, int totalMs) {
        for (PlayerEventListener listener : observers) {
            listener.onProgress(currentMs, totalMs);
        }
    }

    /**
     * Each listener's boolean result is ignored, so every listener is called whatever earlier ones
     * return.
     */
    public void notifyError(OCSPlayerErrors errorCode) {
        for (PlayerEventListener listener : observers) {
            listener.onError(errorCode);
        }
    }

    public void notifyResolutionChanged(int width, int height) {
        for (PlayerEventListener listener : observers) {
            listener.onResolutionChanged(width, height);
        }
    }

    /**
     * Forwarded to onCompletion with the player.
     */
    public void notifyItemAdded(Player player) {
        for (PlayerEventListener listener : observers) {
            listener.onCompletion(player);
        }
    }

    /**
     * Forwarded to onPrepared.
     */
    public void notifyItemRemoved(Player player) {
        for (PlayerEventListener listener : observers) {
            listener.onPrepared(player);
        }
    }

    /**
     * The index reaches listeners as the currentMs argument of onProgress(Player, int).
     */
    public void notifyItemSelected(Player player, int index) {
        for (PlayerEventListener listener : observers) {
            listener.onProgress(player, index);
        }
    }

    /**
     * fromIndex and toIndex arrive as the width and height of onVideoSize.
     */
    public void notifyItemMoved(Player player, int fromIndex, int toIndex) {
        for (PlayerEventListener listener : observers) {
            listener.onVideoSize(player, fromIndex, toIndex);
        }
    }

    /**
     * The four ints pass to onLayout in order: fromIndex becomes type, toIndex action, junk scaleX
     * and junk2 scaleY.
     */
    public void notifyItemResized(Player player, int fromIndex, int toIndex, int junk, int junk2) {
        for (PlayerEventListener listener : observers) {
            listener.onLayout(player, fromIndex, toIndex, junk, junk2);
        }
    }

    /**
     * The event value arrives as the percent of onBuffer.
     */
    public void notifyItemEvent(Player player, int event) {
        for (PlayerEventListener listener : observers) {
            listener.onBuffer(player, event);
        }
    }

    /**
     * The index arrives as the seekTo of onSeek.
     */
    public void notifyItemChanged(Player player, int index) {
        for (PlayerEventListener listener : observers) {
            listener.onSeek(player, index);
        }
    }
}
