/*
 * Process-wide holder for one ShareActionListener, created lazily with double-checked locking on a
 * volatile field. SharePopupDialog's buttons read the listener at click time, so while none is set
 * those buttons only dismiss.
 */
package app.core;

public class ShareActionManager {

    private static volatile ShareActionManager instance;

    public static ShareActionManager getInstance() {
        if (instance == null) {
            synchronized (ShareActionManager.class) {
                if (instance == null) {
                    instance = new ShareActionManager();
                }
            }
        }

        return  instance;
    }

    private ShareActionManager() {}

    private ShareActionListener actionListener;

    public void setActionListener(ShareActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public ShareActionListener getActionListener() {
        return actionListener;
    }

}
