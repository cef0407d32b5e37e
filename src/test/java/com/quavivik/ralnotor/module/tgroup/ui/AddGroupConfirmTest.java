package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.quavivik.ralnotor.live.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.GroupRouter;
import app.core.ServiceLocator;
import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * Applying to join a group from its confirmation screen (opened by GroupRouter.openCourse): the words typed,
 * cut at 24 characters (ASCII counting half), go to the tgroup service, and the group shows as applied for; a group
 * the student already belongs to refuses the application.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class AddGroupConfirmTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
    }

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    /** The confirmation as the live module's navigator (GroupRouter) opens it for a group to join. */
    private AddGroupConfirmActivity open(long groupId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new GroupRouter().openCourse(home, groupId);
        return Robolectric.buildActivity(AddGroupConfirmActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void awaitFinish(AddGroupConfirmActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    @Test
    public void theStudentAppliesWithItsWordsAndAMemberIsRefused() throws Exception {
        AddGroupConfirmActivity activity = open(20002);
        EditText words = (EditText) activity.findViewById(R.id.edit_invite);
        // typed: the words go in at the cursor
        words.getText().clear();
        words.getText().append("Please let me join the grammar club, I practise every single day");
        assertEquals(48, words.getText().length());
        activity.findViewById(R.id.text_header).performClick();
        awaitFinish(activity);
        assertTrue(activity.isFinishing());
        assertTrue(ServiceLocator.getInstance().getDeviceRepository().isApplying(20002));

        AddGroupConfirmActivity member = open(20001);
        member.findViewById(R.id.text_header).performClick();
        awaitFinish(member);
        assertTrue(member.isFinishing());
        assertEquals(app.getString(R.string.live_apply_join_group_fail), ShadowToast.getTextOfLatestToast());
    }
}
