/*
 * Holds at most one Refresher, and addCallback replaces any earlier one. notifyListener reads it
 * under the lock but calls refresh outside the lock, and does nothing when none is set.
 */
package app.core;

/**
 * Listener容器
 */
public abstract class ListenerHolder extends BasePostprocessor
        implements CallbackRegistrable {
    private Refresher listener;

    @Override
    public synchronized void addCallback(Refresher callback) {
        listener = callback;
    }

    private synchronized Refresher getListener() {
        return listener;
    }

    public void notifyListener() {
        Refresher refresher = getListener();
        if (refresher != null) {
            refresher.refresh();
        }
    }
}
