/*
 * Extends GroupLivePresenter to broadcast events to every registered PlayerListener, iterating the
 * inherited copy-on-write list so listeners may add or remove themselves during a broadcast. Each
 * notify method maps to one listener method with a different name; for example, notifyLiveStop
 * calls onGroupVerifyChanged.
 */
package app.core;

public class LiveEventDispatcher extends GroupLivePresenter {

    public void notifyLiveStart(long groupId) {
        for (PlayerListener listener : listeners) {
            listener.onSubjectChanged(groupId);
        }
    }

    public void notifyLiveStop(long groupId) {
        for (PlayerListener listener : listeners) {
            listener.onGroupVerifyChanged(groupId);
        }
    }

    public void notifyLivePause(long groupId) {
        for (PlayerListener listener : listeners) {
            listener.onGroupUpdated(groupId);
        }
    }

    public void notifyLiveVisibility(long groupId, boolean display) {
        for (PlayerListener listener : listeners) {
            listener.onSpeakStateChanged(groupId, display);
        }
    }

    public void notifyLiveFlow(long groupId, String url, String content, int status) {
        for (PlayerListener listener : listeners) {
            listener.onNoticeReceived(groupId, url, content, status);
        }
    }

}
