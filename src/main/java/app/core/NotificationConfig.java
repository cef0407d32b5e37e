/*
 * Mutable parameter holder for a progress notification, filled in by chained setters and read
 * field by field by NotificationFactory. Instances come only from create(), and each setter
 * returns the same object, so one expression can configure it fully.
 */
package app.core;

import android.app.PendingIntent;

/**
 * 通知参数
 */

public class NotificationConfig extends BaseBuilder<NotificationConfig> {

    public CharSequence title;
    public CharSequence contentText;
    public CharSequence contentInfo;
    public CharSequence ticker;
    /**
     * A value of 0 or less makes the factory use its own download icon.
     */
    public int smallIcon;
    /**
     * Defaults to 100, so progress reads as a percentage; the factory divides progress by max to
     * build the percent text.
     */
    public int max = 100;
    public int progress;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    /**
     * When true, the factory adds the default notification sound.
     */
    public boolean useDefaults;

    /**
     * Private, so create() is the only way to get an instance.
     */
    private NotificationConfig() {
    }

    public static NotificationConfig create() {
        return new NotificationConfig();
    }

    public NotificationConfig setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationConfig setContentText(CharSequence contentText) {
        this.contentText = contentText;
        return this;
    }

    public NotificationConfig setContentInfo(CharSequence contentInfo) {
        this.contentInfo = contentInfo;
        return this;
    }

    public NotificationConfig setTicker(CharSequence ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationConfig setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationConfig setMax(int max) {
        // Rejects zero or negative values, which would make the factory's progress/max division
        // yield infinity or NaN.
        Preconditions3.checkArgument("max should > 0", max > 0);
        this.max = max;
        return this;
    }

    public NotificationConfig setProgress(int progress) {
        // Not checked against max; the value is passed unchanged to the progress bar and to the
        // percent text.
        this.progress = progress;
        return this;
    }

    public NotificationConfig setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationConfig setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
        return this;
    }

    public NotificationConfig setUseDefaults(boolean useDefaults) {
        this.useDefaults = useDefaults;
        return this;
    }

}
