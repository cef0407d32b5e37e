/*
 * Process-wide Observable singleton that sends upgrade status codes to registered observers.
 */
package app.core;

import java.util.Observable;

/**
 * Upgrade status notifier
 * 
 * 
 */
public class UpgradeNotifier extends Observable {
    private static UpgradeNotifier instance = new UpgradeNotifier();

    /**
     * Init {@link UpgradeNotifier} instance
     */
    private UpgradeNotifier() {
    }

    public static UpgradeNotifier getInstance() {
        return instance;
    }

    public void notifyStatus(int status) {
        // setChanged must come first, or notifyObservers sends nothing. Each status is delivered
        // boxed as an Integer.
        setChanged();
        notifyObservers(Integer.valueOf(status));
    }

    public static final int statusNone = -1;
    public static final int statusError = -999;
}
