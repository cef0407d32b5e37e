package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.group.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.GroupTestSession;
import app.core.LiveRoomForTests;
import appserver.AppServer;

/**
 * Choosing the type of a new group (SelectGroupTypeActivity): the fee and private group permissions come from the
 * server; the student may set up no fee group, is asked before a private one, and a public one goes on to
 * CreateGroupActivity.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class SelectGroupTypeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theStudentIsAskedBeforeAPrivateGroupAndGoesOnToCreateAPublicOne() throws Exception {
        AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        SelectGroupTypeActivity activity = CreateGroupTest.openTypes(app);
        View loading = activity.findViewById(R.id.group_loading_view);
        for (int i = 0; i < 300 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(activity.findViewById(R.id.group_fee_type).isEnabled());
        // each type shows its name
        int[] types = {R.id.group_fee_type, R.id.group_private_type, R.id.group_public_type};
        String[] names = {"Paid group", "Private group", "Public group"};
        for (int i = 0; i < types.length; i++) {
            TextView name = GroupTestSession.user().showing(activity.findViewById(types[i]), names[i]);
            assertTrue(names[i], name != null && name.getWidth() > 0);
        }
        ShadowActivity shadow = shadowOf(activity);
        // the link that explains the types, under them: scrolled to and touched, it opens its page
        View explain = activity.findViewById(R.id.tv_group_type_protocal);
        explain.requestRectangleOnScreen(new Rect(0, 0, explain.getWidth(), explain.getHeight()), true);
        LiveRoomForTests.touch(activity.getWindow().getDecorView(), explain);
        SignInFromStartForTests.until(() -> shadow.peekNextStartedActivity() != null);
        assertTrue(shadow.getNextStartedActivity().getStringExtra("web_view_url").endsWith("www.classroom.example/faq/100052"));

        // the white list is on and the student is not on it
        activity.findViewById(R.id.group_private_type).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadow.getNextStartedActivity());

        activity.findViewById(R.id.group_public_type).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(CreateGroupActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("extra_group_type", 0));
    }
}
