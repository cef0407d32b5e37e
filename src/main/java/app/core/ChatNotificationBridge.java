package app.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavivik.framework.app.BaseApplication;
import com.quavivik.pushsdk.utils.NotificationUtils;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.business.content.vo.ProgrammeStartNtfVo;
import com.quavivik.ralnotor.business.person.object.CallFollowerNtfVo;
import com.quavivik.ralnotor.business.person.object.ProgramNtfVo;
import com.quavivik.ralnotor.model.business.MessageVo;

/**
 * The app's side of the chat notices that the message managers raise (AppInitializer registers it
 * for LiveNotifyHandler): a message that arrives while its conversation is not open goes to the
 * tray with the app's notification icon and colour, and a tap opens the app; logout clears the
 * tray. No code of this app raises the program, call or group notices, so they show nothing.
 */
public class ChatNotificationBridge implements LiveNotifyHandler {

    @Override
    public void onMessageWithType(MessageVo message, int pushPort) {
        showMessage(message);
    }

    @Override
    public void onMessage(MessageVo message) {
        showMessage(message);
    }

    private void showMessage(MessageVo message) {
        Context context = BaseApplication.getAppContext();
        CCNotificationOptions options = CCNotificationManager.INSTANCE.getNotificationOptions();
        if (context == null || options == null || message == null) {
            return;
        }
        NotificationUtils.Builder builder = NotificationUtils.newBuilder(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? options.getLargeIcon() : options.getSmallIcon(),
                context.getString(R.string.app_name), message.getContent());
        builder.setColor(context.getResources().getColor(options.getColor()));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setIntent(PendingIntent.getActivity(context, (int) message.getSubjectId(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        builder.build().showNotify(context, NotificationUtils.ContentType.NORMAL);
    }

    @Override
    public void onProgramStart(ProgrammeStartNtfVo ntf) {
    }

    @Override
    public void onContextReady(Context context) {
    }

    @Override
    public void onProgramNotify(ProgramNtfVo ntf) {
    }

    @Override
    public void clearAll() {
        Context context = BaseApplication.getAppContext();
        NotificationManager manager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    @Override
    public void dismissNotice(int noticeId) {
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            NotificationUtils.cancel(context, noticeId);
        }
    }

    @Override
    public void showCallDialog(Context context, int count, String message) {
    }

    @Override
    public void onCallFollower(CallFollowerNtfVo ntfVo) {
    }

    @Override
    public void onGroupMessage(Context context, String groupId) {
    }

    @Override
    public void onGroupEvent(Context context, int code) {
    }
}
