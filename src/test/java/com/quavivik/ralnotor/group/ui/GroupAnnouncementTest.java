package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.GroupTestSession;
import appserver.AppServer;

/** A group's announcement (GroupAnnouncementActivity with the group under "groupId", as the group navigator opens it): the group's announcement from the server, shown with its time. */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class GroupAnnouncementTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theGroupsAnnouncementIsShown() throws Exception {
        AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        Intent intent = new Intent(app, GroupAnnouncementActivity.class).putExtra("groupId", 20001L);
        GroupAnnouncementActivity activity = Robolectric.buildActivity(GroupAnnouncementActivity.class, intent).setup().get();

        TextView notice = activity.findViewById(R.id.tv_notice_show);
        for (int i = 0; i < 1000 && notice.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Class starts at eight tonight", notice.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_notice_show).getVisibility());
        // its time, which the server keeps in seconds (2025-12-15 12:00 UTC)
        assertTrue(((TextView) activity.findViewById(R.id.tv_notice_time_show)).getText().toString().startsWith("2025-12-1"));
    }
}
