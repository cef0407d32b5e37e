/*
 * Base class for live-broadcast callbacks with empty defaults. A subclass overrides only what it
 * needs, and the controller returns its instance through getCallback.
 */
package app.core;

public abstract class LiveEventAdapter {

    public void onControllerReady(LiveBroadcastController controller) {
    }

    public void onJoinSuccess(String uid) {
    }

    public void onRemoteStateChanged(String uid, int state, int reason) {
    }

    public void onPublishStarted(String url) {
    }

    public void onStreamError(String url, int errorCode) {
    }
}
