package app.core;

/**
 * Holds the look of the app's notifications, set once at the start and read when one is shown.
 */
public enum CCNotificationManager {
    INSTANCE;

    private CCNotificationOptions notificationOptions;

    public CCNotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public void setNotificationOptions(CCNotificationOptions options) {
        this.notificationOptions = options;
    }
}
