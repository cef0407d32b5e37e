package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.groupfile.ui.GroupFileDownloadActivity;
import com.quavivik.ralnotor.model.business.MessageVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** Chat notices in the tray and the group file routes, as the app's start (MainApplication) registers them. */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "chatnoticetest")
public class ChatNoticeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageGoesToTheTrayAndLogoutClearsIt() {
        MessageVo message = new MessageVo();
        message.setContent("see you at eight");
        // a message that the chat hands to the notices, as the live module's start (LiveInitTask) routes it
        AppEnvironment.getInstance().getApiConfig().onMessageReceived(message);

        ShadowNotificationManager tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, tray.size());
        Notification notice = tray.getAllNotifications().get(0);
        assertEquals("see you at eight", shadowOf(notice).getContentText().toString());

        ServiceRegistry.getInstance().get(LiveNotifyHandler.class).clearAll();
        assertEquals(0, tray.size());
    }

    @Test
    public void aFileMessageOpensTheFilesDownloadPage() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(ProgressReporter.class).reportProgress(chat, 12, "notes.pdf", 2048L, 77L, "Lin");

        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupFileDownloadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("extra_file_id", -1));
        assertEquals(77L, started.getLongExtra("extra_group_id", -1));
    }
}
