/*
 * Static store for the notification manager and the channel settings that NotificationFactory
 * reads, plus thin wrappers to post and cancel notifications. Each getter fills its field with a
 * default on the first read if it is empty, and each setter ignores empty input, so a value, once
 * read, stays non-empty. Channel and group ids are prefixed with the package name.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 通知帮助类
 */

public class NotificationHelper {

    /**
     * Cached on the first request; later calls reuse it, whatever context they pass.
     */
    private static NotificationManager notificationManager;
    private static final String DEFAULT_CHANNEL_NAME="下载通知";
    private static final String DEFAULT_CHANNEL_DESCRIPTION="apk及其他资源的下载通知";
    private static final String DEFAULT_CHANNEL_ID="download";
    private static final String DEFAULT_GROUP_NAME="通知分组";
    private static final String DEFAULT_GROUP_ID="default_channel_group_id";

    private static String channelName;
    private static String channelDescription;
    private static String channelId;
    private static String channelGroupId;
    private static String channelGroupName;

    public static NotificationManager getNotificationManager(Context context) {
        if (notificationManager==null){
            notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public static void setChannelGroupId(Context context,String groupId) {
        if (!TextUtils.isEmpty(groupId)){
            // Example: package "com.example" with groupId "_dl" gives "com.example_dl"; the suffix
            // is appended with no separator.
            channelGroupId=context.getPackageName()+groupId;
        }
    }

    public static String getChannelGroupId(Context context) {
        if (TextUtils.isEmpty(channelGroupId)){
            // With no id set, the default suffix is appended to the package name and stored, so
            // later calls return the same id.
            channelGroupId=context.getPackageName()+DEFAULT_GROUP_ID;
        }
        return channelGroupId;
    }

    public static void setChannelGroupName(String groupName) {
        if (!TextUtils.isEmpty(groupName)){
            channelGroupName=groupName;
        }
    }

    public static String getChannelGroupName() {
        if (TextUtils.isEmpty(channelGroupName)){
            channelGroupName=DEFAULT_GROUP_NAME;
        }
        return channelGroupName;
    }

    public static void setChannelId(Context context,String id) {
        if (!TextUtils.isEmpty(id)){
            channelId=context.getPackageName()+id;
        }
    }

    public static String getChannelId(Context context) {
        if (TextUtils.isEmpty(channelId)){
            channelId=context.getPackageName()+DEFAULT_CHANNEL_ID;
        }
        return channelId;
    }

    public static void setChannelName(String name) {
        if (!TextUtils.isEmpty(name)){
            channelName=name;
        }
    }

    public static String getChannelName() {
        if (TextUtils.isEmpty(channelName)) {
            channelName=DEFAULT_CHANNEL_NAME;
        }
        return channelName;
    }

    public static void setChannelDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            channelDescription=description;
        }
    }

    public static String getChannelDescription() {
        if (TextUtils.isEmpty(channelDescription)) {
            channelDescription=DEFAULT_CHANNEL_DESCRIPTION;
        }
        return channelDescription;
    }

    /**
     * Returns the id so the caller can keep it for cancelNotification; posting again with the same
     * id replaces the earlier notification.
     */
    public static int showNotification(Context context, int notifyId, Notification notification) {
        getNotificationManager(context).notify(notifyId, notification);
        return notifyId;
    }

    /**
     * The tag and id together identify the notification, so cancelling it needs the same pair.
     */
    public static int showNotification(Context context, String tag, int notifyId, Notification notification) {
        getNotificationManager(context).notify(tag, notifyId, notification);
        return notifyId;
    }

    public static void cancelNotification(Context context, int notifyId) {
        getNotificationManager(context).cancel(notifyId);
    }

    public static void cancelAllNotifications(Context context) {
        getNotificationManager(context).cancelAll();
    }

    public static void cancelNotification(Context context, String tag, int notifyId) {
        getNotificationManager(context).cancel(tag, notifyId);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
