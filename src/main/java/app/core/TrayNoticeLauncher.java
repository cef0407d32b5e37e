package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quavivik.ralnotor.content.R;

/**
 * The ActivityLauncher that the content module registers: DownloadMonitorService's notice of a finished or failed
 * lesson download, shown in the tray on the download channel under the download's id with its title and text; a tap
 * opens the screen given (my downloads).
 */
public class TrayNoticeLauncher implements ActivityLauncher {

    @Override
    public void launchActivity(Context context, Class<?> targetClass, int value, String first, String second, boolean flag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NotificationHelper.getChannelId(context),
                    NotificationHelper.getChannelName(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, targetClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.notify(value, new NotificationCompat.Builder(context, NotificationHelper.getChannelId(context))
                .setSmallIcon(R.drawable.notification_download_icon)
                .setContentTitle(first)
                .setContentText(second)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, value, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
