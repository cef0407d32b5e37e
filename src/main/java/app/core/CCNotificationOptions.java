package app.core;

/**
 * How the app's notifications look: the name shown as their title by default, their accent colour
 * and their small and large icons, each a resource id.
 */
public class CCNotificationOptions {
    private final int appName;
    private final int color;
    private final int smallIcon;
    private final int largeIcon;

    public CCNotificationOptions(int appName, int color, int smallIcon, int largeIcon) {
        this.appName = appName;
        this.color = color;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }

    public int getColor() {
        return color;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }
}
