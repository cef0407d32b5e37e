package com.quavivik.pushsdk;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.quavivik.pushsdk.receiver.JPushReceiver;
import com.quavivik.pushsdk.service.PushSdkService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.Predicate;

import appserver.AppServer;

/**
 * A push as the push channel delivers it: JPushReceiver hands it to PushSdkService, which posts its
 * notification; opening it runs the action the message names. Setting the alias reports the device
 * to the push server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pushflowtest")
public class PushFlowTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** The next start of the push service that the test waits for, past the app's other services. */
    private static Intent nextService(Application app, Predicate<Intent> expected) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (expected.test(intent)) {
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the push service was not started");
    }

    /** The push SDK as the app's start made it: it set the default tags, which the service confirms. */
    private static void startPush(Application app) throws InterruptedException {
        Intent tagsSet = nextService(app, intent -> intent.getBundleExtra("data") != null
                && "set_tags".equals(intent.getBundleExtra("data").getString("type")));
        run(tagsSet);
    }

    private static void run(Intent intent) {
        Robolectric.buildService(PushSdkService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void messageIsShownAndOpeningRunsItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startPush(app);

        Intent delivered = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        delivered.putExtra("cn.jpush.android.TITLE", "New lesson");
        delivered.putExtra("cn.jpush.android.MESSAGE", "Your class starts at 8");
        delivered.putExtra("cn.jpush.android.EXTRA",
                "{\"action\":\"https://www.example.com/lesson/7\",\"mode\":1,\"track\":\"m-1\"}");
        new JPushReceiver().onReceive(app, delivered);

        Intent received = nextService(app, intent -> "com.quavivik.pushsdk.server.MESSAGE_RECEIVE".equals(intent.getAction()));
        run(received);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New lesson", shadowOf(shown.get(0)).getContentTitle().toString());

        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.quavivik.pushsdk.server.SHOW_NOTIFY", opened.getAction());
        run(opened);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.example.com/lesson/7"), started.getData());
    }

    @Test
    public void messageWhoseIconFailsToDownloadIsStillShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = AppServer.pointAppAt(app);
        startPush(app);

        Intent delivered = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        delivered.putExtra("cn.jpush.android.TITLE", "New lesson");
        delivered.putExtra("cn.jpush.android.MESSAGE", "Your class starts at 8");
        delivered.putExtra("cn.jpush.android.EXTRA", "{\"mode\":1,\"track\":\"m-2\",\"icon\":\""
                + server.url("https://cdn.example.com/push/missing.png") + "\"}");
        new JPushReceiver().onReceive(app, delivered);
        run(nextService(app, intent -> "com.quavivik.pushsdk.server.MESSAGE_RECEIVE".equals(intent.getAction())));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(5000, () -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals("New lesson", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void messageForANewerAppVersionIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startPush(app);
        Intent delivered = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        delivered.putExtra("cn.jpush.android.MESSAGE", "Update first");
        delivered.putExtra("cn.jpush.android.EXTRA", "{\"versionCode\":\"999999\",\"mode\":1}");
        new JPushReceiver().onReceive(app, delivered);
        ShadowLooper.idleMainLooper();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals("com.quavivik.pushsdk.server.MESSAGE_RECEIVE", intent.getAction());
        }
    }

    @Test
    public void aliasSetReportsTheDeviceToThePushServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = AppServer.pointAppAt(app);
        startPush(app);

        PushSdkProvider.setAlias(app, "1001");
        Intent set = nextService(app, intent -> "com.quavivik.pushsdk.server.SET_SUCCESS".equals(intent.getAction()));
        run(set);

        JsonObject device = null;
        for (int i = 0; i < 500 && (device == null || !"set_alias".equals(device.get("reportType").getAsString())); i++) {
            Thread.sleep(10);
            List<JsonObject> devices = server.records().all("pushDevices");
            device = devices.isEmpty() ? null : devices.get(0);
        }
        assertNotNull(device);
        assertEquals("set_alias", device.get("reportType").getAsString());
        assertEquals(1, server.records().all("pushDevices").size());
        assertEquals(app.getPackageName(), device.get("appId").getAsString());
    }
}
