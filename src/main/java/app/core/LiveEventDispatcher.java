package app.core;

/**
 * Sends each live event to every registered listener in list order. The loop runs over a
 * copy-on-write snapshot, so a listener may unregister itself during a callback.
 */
public class LiveEventDispatcher extends GroupLivePresenter {

    public void notifyLiveStart(long groupId) {
        for (LiveListener listener : listeners) {
            listener.onLiveStart(groupId);
        }
    }

    public void notifyLiveStop(long groupId) {
        for (LiveListener listener : listeners) {
            listener.onLiveStop(groupId);
        }
    }

    public void notifyLivePause(long groupId) {
        for (LiveListener listener : listeners) {
            listener.onLivePause(groupId);
        }
    }

    public void notifyLiveVisibility(long groupId, boolean display) {
        for (LiveListener listener : listeners) {
            listener.onLiveVisibilityChanged(groupId, display);
        }
    }

    public void notifyLiveFlow(long groupId, String url, String content, int status) {
        for (LiveListener listener : listeners) {
            listener.onLiveFlowChanged(groupId, url, content, status);
        }
    }

}
