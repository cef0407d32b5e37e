package com.quavivik.ralnotor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.personal.ui.InviteFansActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.core.AppConfig6;
import app.core.AppEnvironment;
import app.core.PersonNavigatorImpl;
import app.core.StudentSession;
import appserver.AppServer;

/**
 * Inviting fans into a group, opened as the group's member list opens it (ActivityRouter2.openNamed, "funnel"): the
 * student's fans are listed, the one already in the group cannot be picked, and the one picked is invited through the
 * tgroup service.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox for the session it opens, as AddGroupConfirmTest
@Config(application = Application.class, instrumentedPackages = "invitefanstest")
public class InviteFansTest {

    private Application app;
    private AppServer server;
    private StudentSession session;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        AppEnvironment.getInstance().init(app, app.getPackageName());
        AppConfig6.getInstance().setApplication(app);
        session = new StudentSession(app);
        session.logIn(session.token("student", "student123"));
    }

    @After
    public void tearDown() throws Exception {
        session.logOut();
        AppServer.stop();
    }

    @Test
    public void aFanOutsideTheGroupIsPickedAndInvited() throws Exception {
        // a third user who follows the student; the teacher follows the student too and is in the group already
        JsonObject fan = new JsonObject();
        fan.addProperty("user_id", 10003);
        fan.addProperty("user_name", "reader");
        fan.addProperty("nick_name", "Reader");
        fan.addProperty("avatar", "");
        server.records().add("users", fan);
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", 10003);
        follow.addProperty("toUserId", 10001);
        server.records().add("follows", follow);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PersonNavigatorImpl().openNamed(host, 20001L, "funnel");
        InviteFansActivity invite = Robolectric.buildActivity(InviteFansActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView fans = invite.findViewById(R.id.lv_fans);
        waitFor(() -> fans.getAdapter().getCount() == 3);
        fans.performItemClick(null, 0, 0);
        assertFalse(invite.findViewById(R.id.btn_invite).isEnabled());
        fans.performItemClick(null, 1, 1);
        assertTrue(invite.findViewById(R.id.btn_invite).isEnabled());

        invite.findViewById(R.id.btn_invite).performClick();
        waitFor(invite::isFinishing);
        assertEquals(1, server.records().all("groupInvites").size());
        JsonObject sent = server.records().all("groupInvites").get(0);
        assertEquals(10003, sent.get("userId").getAsInt());
        assertEquals(10001, sent.get("fromId").getAsInt());
        assertEquals(20001, sent.get("groupId").getAsInt());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
