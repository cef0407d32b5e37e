package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.core.ArticleEditRouter;
import app.core.GroupTestSession;
import app.core.ServiceRegistry;
import appserver.AppServer;

/**
 * The homework's last step (AssignmentSettingActivity, which the create screen opens): the teacher picks a lesson of
 * the group for the new homework and publishes it, which the server keeps waiting for that lesson, and the success
 * page says so; a homework of the library that was deleted meanwhile is refused with its own message.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class AssignmentSettingTest {

    private static final long GROUP = 20001;

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private boolean loggedIn;
    private Activity teacher;

    @Before
    public void setUp() throws Exception {
        server = SpaceScreens.start(app);
        teacher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (loggedIn) {
            GroupTestSession.signOut(app);
        }
        AppServer.stop();
    }

    @Test
    public void aHomeworkSetForALessonIsPublishedAndItsSuccessPageShows() throws Exception {
        GroupTestSession.signIn(app, "teacher", "teacher123");
        loggedIn = true;
        // the me tab's homework, its "add", the group picked
        GroupSelectActivity select = GroupTestSession.user().tapOpens(SpaceScreens.manage(), R.id.btn_add_assignment,
                GroupSelectActivity.class);
        RecyclerView picks = ((LoadMoreRecyclerView) select.findViewById(R.id.recyclerview)).getRecyclerView();
        SpaceScreens.waitFor(() -> SpaceScreens.row(picks, R.id.group_name, "English Speaking Group") != null);
        SpaceScreens.row(picks, R.id.group_name, "English Speaking Group").performClick();
        CreateAssignmentActivity create = GroupTestSession.user().opens(CreateAssignmentActivity.class);
        ((TextView) create.findViewById(R.id.create_assignment_title)).setText("Read chapter three");
        ((TextView) create.findViewById(R.id.create_assignment_content)).setText("Pages ten to twelve");
        create.findViewById(R.id.create_assignment_submit).performClick();
        AssignmentSettingActivity setting = open(shadowOf(create).getNextStartedActivity());

        // the tip, "no lesson", the live lesson, the trailer "At the Shop"
        RecyclerView list = setting.findViewById(R.id.recycler_view);
        assertTrue(((TextView) list.getChildAt(3).findViewById(R.id.program_name)).getText().toString().endsWith("At the Shop"));
        list.getChildAt(3).performClick();
        // the success page (the live room's exit that the session's restart at the sign-in sends was started before it)
        publish(setting, () -> shadowOf(setting).peekNextStartedActivity() != null && PublishSuccessActivity.class.getName()
                .equals(shadowOf(setting).peekNextStartedActivity().getComponent().getClassName()));

        JsonObject kept = server.records().find("zoneThreads", "title", "Read chapter three");
        assertEquals(GROUP, kept.get("businessId").getAsLong());
        assertEquals(30102, kept.get("sourceId").getAsLong());
        assertEquals(2, kept.get("sourceType").getAsInt());
        assertEquals(0, kept.get("publishStatus").getAsInt()); // waits for its lesson
        Intent success = shadowOf(setting).getNextStartedActivity();
        assertEquals(kept.get("id").getAsLong(), success.getLongExtra("topicId", 0));
        PublishSuccessActivity page = Robolectric.buildActivity(PublishSuccessActivity.class, success).setup().get();
        assertEquals(app.getString(R.string.cc_group_space_publish_tip),
                ((TextView) page.findViewById(R.id.publish_success_text)).getText().toString());
    }

    @Test
    public void aDeletedHomeworkOfTheLibraryIsRefusedWithItsOwnMessage() throws Exception {
        // the library's homework set by the guest that the app's start signs in (the stand-in asks no one's token for it)
        AssignmentSettingActivity.startFromThread(teacher, 59999, GROUP, 2);
        AssignmentSettingActivity setting = open(shadowOf(teacher).getNextStartedActivity());

        String deleted = app.getString(R.string.cc_group_space_publish_delete_error_msg);
        publish(setting, () -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertFalse(setting.isFinishing());
        assertEquals(View.GONE, setting.findViewById(R.id.loading).getVisibility());
    }

    /** The setting screen as the intent opens it, once the group's lessons have loaded. */
    static AssignmentSettingActivity open(Intent intent) throws InterruptedException {
        AssignmentSettingActivity setting = Robolectric.buildActivity(AssignmentSettingActivity.class, intent).setup().get();
        RecyclerView list = setting.findViewById(R.id.recycler_view);
        SpaceScreens.waitFor(() -> setting.findViewById(R.id.global_loading).getVisibility() == View.GONE);
        SpaceScreens.layOut(list);
        return setting;
    }

    /** Taps publish (a throttled button: again while no request is under way) until the result shows. */
    static void publish(AssignmentSettingActivity setting, BooleanSupplier done) throws InterruptedException {
        View loading = setting.findViewById(R.id.loading);
        SpaceScreens.waitFor(() -> {
            if (!done.getAsBoolean() && loading.getVisibility() != View.VISIBLE) {
                setting.findViewById(R.id.complete).performClick();
            }
            return done.getAsBoolean();
        });
    }
}
