package com.quavivik.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import appserver.AppServer;

/**
 * A push as the push channel delivers it: JPushReceiver hands it to PushSdkService, which posts its
 * notification; opening it runs the action the message names. Setting the alias reports the device
 * to the push server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushFlowTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static Intent nextService(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull(intent);
        return intent;
    }

    /** The push SDK's start as the app makes it; it sets the default tags, which the service confirms. */
    private static void startPush(Application app) throws InterruptedException {
        new ApplicationParticipant().onCreate(app, -1);
        Intent tagsSet = nextService(app);
        assertEquals("set_tags", tagsSet.getBundleExtra("data").getString("type"));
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

        Intent received = nextService(app);
        assertEquals("com.quavivik.pushsdk.server.MESSAGE_RECEIVE", received.getAction());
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
    public void messageForANewerAppVersionIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startPush(app);
        Intent delivered = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        delivered.putExtra("cn.jpush.android.MESSAGE", "Update first");
        delivered.putExtra("cn.jpush.android.EXTRA", "{\"versionCode\":\"999999\",\"mode\":1}");
        new JPushReceiver().onReceive(app, delivered);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aliasSetReportsTheDeviceToThePushServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = AppServer.pointAppAt(app);
        startPush(app);

        PushSdkProvider.setAlias(app, "1001");
        Intent set = nextService(app);
        assertEquals("com.quavivik.pushsdk.server.SET_SUCCESS", set.getAction());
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
