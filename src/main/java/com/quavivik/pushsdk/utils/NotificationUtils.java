package com.quavivik.pushsdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.service.PushSdkService;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts push notifications. Opening one goes through the push service first (SHOW_NOTIFY), which
 * runs the notification's own intent, reports the opening and tells the app.
 */
public class NotificationUtils {

    public static final String CHANNEL_ID = "push";

    private static final AtomicInteger NEXT_ID = new AtomicInteger((int) (System.currentTimeMillis() % 100000) + 1);

    /**
     * AUTO shows long content in full when expanded; NORMAL shows one line.
     */
    public enum ContentType {
        AUTO, NORMAL
    }

    public static Builder newBuilder(int smallIcon, String title, String content) {
        return new Builder(smallIcon, title, content);
    }

    public static void cancel(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    public static class Builder {
        private final int smallIcon;
        private final String title;
        private final String content;
        private PendingIntent intent;
        private PendingIntent deleteIntent;
        private int flags = QuavivikPushMessage.Flags.DEFAULT_SOUND_VIBRATE;
        private File audioFile;
        private Parcelable extra;
        private int mode;
        private String mid;
        private int color;
        private int sdkType;

        Builder(int smallIcon, String title, String content) {
            this.smallIcon = smallIcon;
            this.title = title;
            this.content = content;
        }

        public Builder setIntent(PendingIntent intent) {
            this.intent = intent;
            return this;
        }

        public Builder setDeleteIntent(PendingIntent deleteIntent) {
            this.deleteIntent = deleteIntent;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setAudioFile(File audioFile) {
            this.audioFile = audioFile;
            return this;
        }

        public Builder setExtra(Parcelable extra) {
            this.extra = extra;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setSdkType(int sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public Notify build() {
            return new Notify(this);
        }
    }

    public static class Notify {
        private final Builder b;

        Notify(Builder builder) {
            this.b = builder;
        }

        /**
         * Posts the notification and answers its id.
         */
        public int showNotify(Context context, ContentType contentType) {
            int id = NEXT_ID.getAndIncrement();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent opened = new Intent("com.quavivik.pushsdk.server.SHOW_NOTIFY")
                    .setClass(context, PushSdkService.class)
                    .putExtra("pending", b.intent)
                    .putExtra("extra", b.extra)
                    .putExtra("notifictionId", id)
                    .putExtra("mid", b.mid)
                    .putExtra("mode", b.mode)
                    .putExtra("type", b.sdkType);
            PendingIntent contentIntent = PendingIntent.getService(context, id, opened,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(b.smallIcon)
                    .setContentTitle(b.title)
                    .setContentText(b.content)
                    .setColor(b.color)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            if (b.deleteIntent != null) {
                builder.setDeleteIntent(b.deleteIntent);
            }
            if (contentType == ContentType.AUTO) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(b.content));
            }
            int defaults = 0;
            if ((b.flags & QuavivikPushMessage.Flags.DEFAULT_SOUND) != 0) {
                if (b.audioFile != null && b.audioFile.exists()) {
                    builder.setSound(Uri.fromFile(b.audioFile));
                } else {
                    defaults |= Notification.DEFAULT_SOUND;
                }
            }
            if ((b.flags & QuavivikPushMessage.Flags.DEFAULT_VIBRATE) != 0) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
            builder.setDefaults(defaults);
            manager.notify(id, builder.build());
            return id;
        }
    }
}
