package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quavivik.ralnotor.group.space.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;

/**
 * The create entry of a group's homework tab (AssignmentActivity, the group as "business"): the group's owner, whose
 * role may set homework (power 118 from the chat server), taps the tab's add button and the create screen opens for
 * the group.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the teacher's session is the only one it opens
@Config(instrumentedPackages = "assignmenttabcreatetest")
public class AssignmentTabCreateTest {

    private static final long GROUP = 20001;

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void theOwnerOpensTheCreateScreenFromTheTab() throws Exception {
        SpaceScreens.start(app, "teacher", "teacher123");
        // the owner enters the group's room first (the homework tab itself is started by no screen of the app)
        GroupTestSession.user().classGroup();
        Intent intent = new Intent(app, AssignmentActivity.class).putExtra("business", GROUP);
        AssignmentActivity tab = Robolectric.buildActivity(AssignmentActivity.class, intent).setup().get();
        View add = tab.findViewById(R.id.actionbar_add);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        Intent create = shadowOf(tab).getNextStartedActivity();
        assertEquals(CreateAssignmentActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(GROUP, create.getLongExtra("business", 0));
    }
}
