/*
 * Empty implementation of the player callbacks, so a subclass registered with PlayerEventNotifier
 * overrides only the events it handles.
 */
package app.core;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

public class PlayerEventAdapter implements PlayerEventListener {
    @Override
    public void onStateChanged(Player state) {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onProgress(int currentMs, int totalMs) {

    }

    @Override
    public void onResolutionChanged(int width, int height) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBuffer(Player state, int percent) {

    }

    @Override
    public void onSeek(Player state, int seekTo) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCompletion(Player state) {

    }

    /**
     * Returns false by default; PlayerEventNotifier.notifyError discards the result, so the value
     * matters only to other callers.
     */
    @Override
    public boolean onError(OCSPlayerErrors error) {
        return false;
    }

    @Override
    public void onVideoSize(Player state, int width, int height) {

    }

    @Override
    public void onProgress(Player state, int currentMs) {

    }

    @Override
    public void onPrepared(Player state) {

    }

    @Override
    public void onLayout(Player state, int type, int action, int scaleX, int scaleY) {

    }
}
