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
import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;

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

import java.util.function.BooleanSupplier;

import app.core.ApiConfigHolder;
import app.core.AppConfig6;
import app.core.ArticleDraftStore;
import app.core.DefaultApiConfig;
import app.core.GroupSpaceInitializer;
import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The homework's last step (AssignmentSettingActivity): the teacher picks a lesson of the group for the homework the
 * editor handed on and publishes it, which the server keeps waiting for that lesson, and the success page says so; a
 * homework of the library that was deleted meanwhile is refused with its own message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "assignmentsettingtest")
public class AssignmentSettingTest {

    private static final long GROUP = 20001;
    private static final long DEADLINE = 1924992000000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private boolean loggedIn;
    private Activity teacher;

    @Before
    public void setUp() throws Exception {
        // the app's config, its services' settings and the group space as the app's start sets them up
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        ApiConfigHolder.setProvider(new DefaultApiConfig());
        new GroupSpaceInitializer().install(app);
        server = AppServer.pointAppAt(app);
        teacher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (loggedIn) {
            GroupTestSession.logOut(app);
        }
        AppServer.stop();
    }

    @Test
    public void aHomeworkSetForALessonIsPublishedAndItsSuccessPageShows() throws Exception {
        // the teacher logged in once in this sandbox (a second log-in after a log-out is not answered)
        GroupTestSession.logInTeacher(app);
        loggedIn = true;
        ArticleDraftStore.Draft draft = new ArticleDraftStore.Draft(GROUP, "Read chapter three", "<p>Read chapter three</p>");
        draft.setDeadline(DEADLINE);
        ArticleDraftStore.Companion.putDraft("homework-draft", draft);
        AssignmentSettingActivity.startForEdit(teacher, "homework-draft", false);
        AssignmentSettingActivity setting = open(shadowOf(teacher).getNextStartedActivity());

        // the tip, "no lesson", the live lesson, the trailer "At the Shop"
        RecyclerView list = setting.findViewById(R.id.recycler_view);
        assertTrue(((TextView) list.getChildAt(3).findViewById(R.id.program_name)).getText().toString().endsWith("At the Shop"));
        list.getChildAt(3).performClick();
        publish(setting, () -> shadowOf(setting).peekNextStartedActivity() != null);

        JsonObject kept = server.records().find("zoneThreads", "title", "Read chapter three");
        assertEquals(GROUP, kept.get("businessId").getAsLong());
        assertEquals(2, kept.get("type").getAsInt());
        assertEquals(DEADLINE, kept.get("deadline").getAsLong());
        assertEquals(30102, kept.get("sourceId").getAsLong());
        assertEquals(2, kept.get("sourceType").getAsInt());
        assertEquals(0, kept.get("publishStatus").getAsInt()); // waits for its lesson
        Intent success = shadowOf(setting).getNextStartedActivity();
        assertEquals(kept.get("id").getAsLong(), success.getLongExtra("topicId", 0));
        assertTrue(setting.isFinishing());
        PublishSuccessActivity page = Robolectric.buildActivity(PublishSuccessActivity.class, success).setup().get();
        assertEquals(app.getString(R.string.cc_group_space_publish_tip),
                ((TextView) page.findViewById(R.id.publish_success_text)).getText().toString());
    }

    @Test
    public void aDeletedHomeworkOfTheLibraryIsRefusedWithItsOwnMessage() throws Exception {
        // the library's homework is set as the account module keeps the user (the stand-in asks no one's token for it)
        GroupTestSession.startAnonymous();
        AssignmentSettingActivity.startFromThread(teacher, 59999, GROUP, 2);
        AssignmentSettingActivity setting = open(shadowOf(teacher).getNextStartedActivity());

        String deleted = app.getString(R.string.cc_group_space_publish_delete_error_msg);
        publish(setting, () -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertFalse(setting.isFinishing());
        assertEquals(View.GONE, setting.findViewById(R.id.loading).getVisibility());
    }

    /** The setting screen as the intent opens it, once the group's lessons are listed. */
    private AssignmentSettingActivity open(Intent intent) throws InterruptedException {
        AssignmentSettingActivity setting = Robolectric.buildActivity(AssignmentSettingActivity.class, intent).setup().get();
        RecyclerView list = setting.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return setting;
    }

    /** Taps publish (a throttled button: again while no request is under way) until the result shows. */
    private static void publish(AssignmentSettingActivity setting, BooleanSupplier done) throws InterruptedException {
        View loading = setting.findViewById(R.id.loading);
        waitFor(() -> {
            if (!done.getAsBoolean() && loading.getVisibility() != View.VISIBLE) {
                setting.findViewById(R.id.complete).performClick();
            }
            return done.getAsBoolean();
        });
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
