/*
 * Turns a NotificationConfig into a platform Notification that shows download progress. On Android
 * 8.0 and later, it first registers a channel group and a low-importance channel, with ids and
 * names taken from NotificationHelper, and builds on that channel; earlier versions use the
 * builder without a channel. The text layout depends on the version. From Android 7.0, the content
 * text and the percentage share one line; before that, the percentage goes in the content-info
 * slot.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quavivik.ui.notification.R;

import java.text.DecimalFormat;

/**
 * 通知工厂
 */

public class NotificationFactory {

    @TargetApi(Build.VERSION_CODES.O)
    public static Notification buildNotification(Context context, NotificationConfig requestedConfig) {
        NotificationConfig config = requestedConfig;
        // A null config is replaced by the defaults (max 100, progress 0), so the text shows 0%.
        if (config == null) {
            config = NotificationConfig.create();
        }
        NotificationCompat.Builder builder;

        if (SdkVersion.isSdkAtLeast26()) {
            // The group and channel are registered on every build; per the platform, creating an
            // existing id with its original values does nothing.
            NotificationChannelGroup channelGroup = new NotificationChannelGroup(NotificationHelper.getChannelGroupId(context),
                    NotificationHelper.getChannelGroupName());
            NotificationHelper.getNotificationManager(context).createNotificationChannelGroup(channelGroup);

            NotificationChannel channel = new NotificationChannel(NotificationHelper.getChannelId(context), NotificationHelper.getChannelName(),
                    NotificationManager.IMPORTANCE_LOW);
            // 设置指示灯颜色
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            // 设置应用角标
            channel.setShowBadge(false);
            // 屏幕显示设置
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setDescription(NotificationHelper.getChannelDescription());
            // 设置是否应绕过请勿打扰模式
            channel.setBypassDnd(true);
            // 设置通道分组ID
            channel.setGroup(NotificationHelper.getChannelGroupId(context));
            // 设置Vibration Pattern
            channel.setVibrationPattern(null);
            // 启用或禁用震动
            channel.enableVibration(false);

            NotificationHelper.getNotificationManager(context).createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, NotificationHelper.getChannelId(context));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        if (SdkVersion.isSdkAtLeast24()) {
            // Example: contentText "Downloading", no contentInfo, progress 30, max 100. The float
            // division gives 0.3, DecimalFormat "##%" renders it as "30%", and the line reads
            // "Downloading 30%". A non-empty contentInfo replaces the percentage.
            builder.setContentText(new StringBuilder()
                    .append(TextUtils.isEmpty(config.contentText) ? "" : config.contentText + " ")
                    .append(TextUtils.isEmpty(config.contentInfo) ? new DecimalFormat("##%").format((float) config.progress / config.max) : config.contentInfo)
                    .toString());
        } else {
            // Before Android 7.0, the content text and the percentage are set in separate slots,
            // with the same rule for falling back to the percentage.
            builder.setContentText(config.contentText)
                    .setContentInfo(TextUtils.isEmpty(config.contentInfo) ? new DecimalFormat("##%").format((float) config.progress / config.max) : config.contentInfo);
        }
        // Ongoing keeps the user from swiping the notification away. The progress bar is
        // determinate and uses the config's max and progress.
        builder.setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(config.contentIntent)
                .setDeleteIntent(config.deleteIntent)
                .setSmallIcon(config.smallIcon > 0 ? config.smallIcon : R.drawable.notification_download_icon)
                .setContentTitle(config.title)
                .setTicker(config.ticker)
                .setProgress(config.max, config.progress, false);

        // Adds the default sound only; the channel set up above leaves lights and vibration off.
        if (config.useDefaults) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        return builder.build();
    }

}
