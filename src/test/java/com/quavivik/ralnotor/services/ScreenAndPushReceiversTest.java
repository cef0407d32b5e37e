package com.quavivik.ralnotor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.service.PushSdkService;
import com.quavivik.ralnotor.activity.BaseSlidingFragmentActivity;
import com.quavivik.ralnotor.activity.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.core.BiConfig;

/** The screen-state receiver that a screen registers, and the app's push receiver that reads its state. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "screenandpushreceiverstest")
public class ScreenAndPushReceiversTest {

    private static final String LINK = "exampleapp://app.example/tab_me";

    /** A message as the push service of this app broadcasts it. */
    private static void push(Application app) {
        QuavivikPushMessage message = new QuavivikPushMessage();
        message.setTitle("Your teacher");
        message.setContent("Come back to class");
        message.setAction(LINK);
        app.sendBroadcast(new Intent("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE")
                .putExtra("package_name", app.getPackageName()).putExtra("extra", message));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPushIsPostedOnlyWhileTheScreenIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildActivity(BaseSlidingFragmentActivity.class).setup();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(BiConfig.getInstance().isEnabled());
        push(app);
        assertEquals(0, shadowOf(notifications).size());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(BiConfig.getInstance().isEnabled());
        push(app);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // opening it: the push service runs the app's intent
        Robolectric.buildService(PushSdkService.class, shadowOf(shown.get(0).contentIntent).getSavedIntent()).create().startCommand(0, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Uri.parse(LINK), open.getData());
    }
}
