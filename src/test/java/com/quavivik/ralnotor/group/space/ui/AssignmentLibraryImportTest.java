package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The teacher's homework library (AssignmentLibraryImportActivity, which nothing in the app opens yet; started here by
 * its intent with the group as "business"): it lists the teacher's homework from the server, one is picked and its
 * setting screen opens for it, and publishing it there sets it in the group on the server.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class AssignmentLibraryImportTest {

    private static final long GROUP = 20001;

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = SpaceScreens.start(app, "teacher", "teacher123");
    }

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aHomeworkPickedFromTheLibraryOpensItsSettingScreenAndIsPublished() throws Exception {
        Intent open = new Intent(app, AssignmentLibraryImportActivity.class).putExtra("business", GROUP);
        AssignmentLibraryImportActivity library = Robolectric.buildActivity(AssignmentLibraryImportActivity.class, open).setup().get();
        RecyclerView list = library.findViewById(R.id.assignment_recycler_view);
        SpaceScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        SpaceScreens.layOut(list);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.title)).getText().toString().endsWith("Introduce yourself"));

        View next = library.findViewById(R.id.library_import_next);
        assertFalse(next.isEnabled());
        row.performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        Intent setting = shadowOf(library).getNextStartedActivity();
        assertEquals(AssignmentSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(50002, setting.getLongExtra("threadId", 0));
        assertEquals(GROUP, setting.getLongExtra("business", 0));

        // published for the group itself, with no lesson picked
        AssignmentSettingActivity screen = AssignmentSettingTest.open(setting);
        AssignmentSettingTest.publish(screen, () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PublishSuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JsonObject kept = server.records().find("zoneThreads", "id", 50002L);
        assertEquals(GROUP, kept.get("sourceId").getAsLong());
        assertEquals(1, kept.get("sourceType").getAsInt());
    }
}
