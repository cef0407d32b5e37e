/*
 * Handles push SDK broadcasts by branching on the intent action. A registration result binds the
 * push alias to the logged-in user's register id, or to the anonymous id if no one is logged in. A
 * received message is logged. If BiConfig is enabled and the network is connected, a course-detail
 * message only raises a toast; otherwise a system notification is built. Opened notifications are
 * reported to analytics by event name. The instance field lastNotifyTime is shared across
 * notifications shown by this instance and limits sound and vibration to one notification every
 * three seconds.
 */
package com.quavivik.ralnotor.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.activity.SchemeActivity;
import com.quavivik.pushsdk.PushSdkProvider;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.receiver.PushSdkReceiver;
import com.quavivik.pushsdk.utils.NotificationUtils;

import java.util.Date;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportHelper;
import app.core.BiConfig;
import app.core.CCNotificationManager;
import app.core.CCNotificationOptions;
import app.core.ConnectivityHelper;
import app.core.Logger;
import app.core.MessageChannel;
import app.core.PreferenceStore;
import app.core.ServiceRegistry;
import app.core.ToastUtils;

public class PushReceiver extends PushSdkReceiver
{

    /**
     * Time in milliseconds of the last notification that got ringer flags; starting at 0 lets the
     * first notification always qualify.
     */
    private long lastNotifyTime = 0;

    @Override
    public void onSdkReceive(Context context, Intent intent) {
        // Comparing against the constant first keeps a null action from throwing; an action
        // matching none of the four branches is ignored.
        if ("com.quavivik.pushsdk.receive.REGISTER_ID".equals(intent.getAction())) {
            Logger.d("registerId=" + intent.getStringExtra("register_id") + ", isMi:" + intent.getBooleanExtra("isMi", false) + ", type:" + intent.getStringExtra("type"));
            bindPushAlias(context);
        } else if ("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE".equals(intent.getAction())) {
            // Null when the intent carries no "extra" parcelable; the null check below then skips
            // all handling beyond the log.
            QuavivikPushMessage message = intent.getParcelableExtra("extra");

            Logger.i(String.format("message receive:isMe[%s],message[%s]",
                    intent.getBooleanExtra("isMi", false),
                    message != null ? message.toString() : "extra = null"));

            if (message != null) {
                // ScreenObserver sets this flag on screen-on broadcasts, so with the screen on and
                // a connection a course-detail message gets only a toast and no notification; a
                // disconnected device falls to the notification branch.
                if (BiConfig.getInstance().isEnabled()
                        && ConnectivityHelper.getInstance(context).isConnected()) {
                    // Matched with contains rather than equals, so an action that carries the
                    // scheme plus a path suffix or query, such as an id parameter, still counts as
                    // a course-detail message.
                    if (!TextUtils.isEmpty(message.getAction())
                            && message.getAction().contains(courseDetailScheme)) {
                        ToastUtils.makeText(context, TextUtils.isEmpty(message.getContent()) ? context.getString(R.string.have_new_lookback) : message.getContent(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!TextUtils.isEmpty(message.getAction())
                            && message.getAction().contains(courseDetailScheme)) {
                        // The show-up event is reported before the mode check, so a course-detail
                        // message with a non-zero mode is still reported even though no
                        // notification follows.
                        BIReportHelper.reportEvent(context, "vodyes_systip_showup", null);
                    }

                    // Only mode 0 becomes a system notification; messages with any other mode are
                    // logged and go no further.
                    if (message.getMode() == 0) {
                        showPushNotification(message, context);
                    }
                }
            }

        } else if ("com.quavivik.pushsdk.receive.SET_SUCCESS".equals(intent.getAction())) {
            Logger.i(PushReceiver.class.getSimpleName(), PushSdkProvider.getAlias(context, false));
        } else if ("com.quavivik.pushsdk.receive.OPENED".equals(intent.getAction())) {
            // The opened extra is either a QuavivikPushMessage from a pushed notification or a
            // Bundle whose "notification_sdk" string names the kind of notification; any other
            // type is only logged.
            Parcelable extra = intent.getParcelableExtra("extra");
            if (extra instanceof QuavivikPushMessage)
            {
                if (!TextUtils.isEmpty(((QuavivikPushMessage) extra).getAction())
                        && ((QuavivikPushMessage) extra).getAction().contains(courseDetailScheme))
                {
                    BIReportHelper.reportEvent(context, "click_vodyes_systip", null);
                }
            }
            else if (extra instanceof Bundle)
            {
                if ("download_completely".equals(((Bundle) extra).getString("notification_sdk")))
                {
                    BIReportHelper.reportEvent(context, "click_voddlok_systip", null);
                }
                else if ("download_error".equals(((Bundle) extra).getString("notification_sdk")))
                {
                    BIReportHelper.reportEvent(context, "click_voddlfail_systip", null);
                }
                else if ("lesson_prompt".equals(((Bundle) extra).getString("notification_sdk")))
                {
                    BIReportHelper.reportEvent(context, "click_lessonstart_systip", null);
                }
            }

            // A null extra is logged as an empty string rather than "null".
            Logger.i(String.format("message receive:isMe[%s],message[%s]",
                    intent.getBooleanExtra("isMi", false),
                    extra != null ? extra.toString() : ""));
        }
    }

    /**
     * Matched as a substring of message actions; being a static constant, it can be used above its
     * declaration.
     */
    private static final String courseDetailScheme = "hujiangcctalk://hjcctalk.quavivik.com/coursedetail";

    private void showPushNotification(QuavivikPushMessage message, Context context) {
        // Increments the stored push flag and persists it, so each notification uses a new request
        // code: a stored 4 gives request code 5 and stores 5. PendingIntents for separate
        // notifications therefore do not collide.
        int requestCode = PreferenceStore.getInstance().getPushFlag() + 1;
        PreferenceStore.getInstance().setPushFlag(requestCode);

        CCNotificationOptions options = CCNotificationManager.INSTANCE.getNotificationOptions();

        // Lollipop and later use the large icon. The title falls back to new_lookback when it is
        // empty or the literal text "null", and the content falls back to have_new_lookback when
        // it is empty.
        NotificationUtils.Builder builder = NotificationUtils.newBuilder(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? options.getLargeIcon()
                        : options.getSmallIcon(),
                (!TextUtils.isEmpty(message.getTitle()) && !"null".equals(message.getTitle())) ? message.getTitle() : context.getString(R.string.new_lookback),
                TextUtils.isEmpty(message.getContent()) ? context.getString(R.string.have_new_lookback) : message.getContent());

        // options.getColor() is treated as a color resource id and resolved through the resources.
        builder.setColor(context.getResources().getColor(options.getColor()));

        long time = new Date().getTime();
        // The throttle is measured from the last notification that had sound. With a last time of
        // 10,000 ms, a notification at 12,500 gets no ringer flags and leaves the time at 10,000,
        // while one at 13,000 qualifies and becomes the new last time.
        if (time - lastNotifyTime >= 3000) {
            applyRingerFlags(builder, context);
            lastNotifyTime = time;
        }

        Intent intent = new Intent(context, SchemeActivity.class);
        // An empty or null action parses to an empty Uri, so SchemeActivity still opens but
        // receives no scheme to route.
        intent.setData(Uri.parse(TextUtils.isEmpty(message.getAction()) ? "" : message.getAction()));

        // Flag 0 with the per-notification request code ties each PendingIntent to this message's
        // intent. The track value is passed as the message id.
        builder.setIntent(PendingIntent.getActivity(context, requestCode, intent, 0))
                .setExtra(message).setMid(message.getTrack()).build().showNotify(context, NotificationUtils.ContentType.NORMAL);
    }

    /**
     * Turns the ringer mode and the user's sound and shake settings into one builder flag. Silent
     * mode sets no flag. Vibrate mode chooses vibrate or mute from the shake setting. In normal
     * mode, sound is allowed only while no MessageChannel is registered or it is disconnected;
     * with a connected channel, the choice falls back to vibrate or mute. Any other ringer mode
     * sets no flag.
     */
    private void applyRingerFlags(NotificationUtils.Builder builder, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        // 震动 + 声音
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (PreferenceStore.getInstance().isSettingShake()) {
                    builder.setFlags(QuavivikPushMessage.Flags.DEFAULT_VIBRATE);
                } else {
                    builder.setFlags(QuavivikPushMessage.Flags.DEFAULT_MUTE);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // The registry may hold no MessageChannel; a null result is handled the same as a
                // disconnected one.
                MessageChannel messageChannel = ServiceRegistry.getInstance().get(MessageChannel.class);
                if (messageChannel == null || !messageChannel.isConnected()) {

                    // 是否新消息音开关
                    if (PreferenceStore.getInstance().isSettingSound() && PreferenceStore.getInstance().isSettingShake()) {
                        builder.setFlags(QuavivikPushMessage.Flags.DEFAULT_SOUND_VIBRATE);
                    } else if (PreferenceStore.getInstance().isSettingSound() && !PreferenceStore.getInstance().isSettingShake()) {
                        builder.setFlags(QuavivikPushMessage.Flags.DEFAULT_SOUND);
                    } else if (!PreferenceStore.getInstance().isSettingSound() && PreferenceStore.getInstance().isSettingShake()) {
                        builder.setFlags(QuavivikPushMessage.Flags.DEFAULT_VIBRATE);
                    } else {
                        builder.setFlags(QuavivikPushMessage.Flags.DEFAULT_MUTE);
                    }
                } else {
                    // 是否新消息震动开关
                    if (PreferenceStore.getInstance().isSettingShake()) {
                        builder.setFlags(QuavivikPushMessage.Flags.DEFAULT_VIBRATE);
                    } else {
                        builder.setFlags(QuavivikPushMessage.Flags.DEFAULT_MUTE);
                    }
                }
                break;
        }
    }

    /**
     * Applies the same decision as applyRingerFlags, but as NotificationCompat defaults. In the
     * cases where applyRingerFlags would choose mute, this sets no defaults at all.
     */
    private void applyRingerDefaults(NotificationCompat.Builder builder, Context context, QuavivikPushMessage message) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        // 震动 + 声音
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:

                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (PreferenceStore.getInstance().isSettingShake()) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                MessageChannel messageChannel = ServiceRegistry.getInstance().get(MessageChannel.class);
                if (messageChannel == null || !messageChannel.isConnected()) {
                    message.getAudio();
                    // 是否新消息音开关
                    if (PreferenceStore.getInstance().isSettingSound() && PreferenceStore.getInstance().isSettingShake()) {
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    } else if (PreferenceStore.getInstance().isSettingSound() && !PreferenceStore.getInstance().isSettingShake()) {
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    } else if (!PreferenceStore.getInstance().isSettingSound() && PreferenceStore.getInstance().isSettingShake()) {
                        builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    }
                } else {
                    // 是否新消息震动开关
                    if (PreferenceStore.getInstance().isSettingShake()) {
                        builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    }
                }
                break;
        }
    }

    /**
     * 绑定推送用户名
     */
    private void bindPushAlias(Context context) {
        // The alias is a number turned into a string: the register id when logged in, the
        // anonymous id otherwise. Each branch sets the alias and then binds the same value as the
        // SDK user id.
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            String user = String.valueOf(CcAccountStore.getInstance().getRegisterId());
            PushSdkProvider.setAlias(context, user);
            PushSdkProvider.bindUserId(user);
        } else {
            String user = String.valueOf(CcAccountStore.getInstance().getAnonymousId());
            PushSdkProvider.setAlias(context, user);
            PushSdkProvider.bindUserId(user);
        }
    }
}
