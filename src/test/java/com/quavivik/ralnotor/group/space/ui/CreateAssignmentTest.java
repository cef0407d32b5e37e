package com.quavivik.ralnotor.group.space.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.core.ArticleEditRouter;
import app.core.GroupTestSession;
import app.core.ServiceRegistry;
import appserver.AppServer;

/**
 * A teacher's new homework (CreateAssignmentActivity, opened by the group space's router for a group), handed on to
 * its setting screen: published from the homework manage screen, its success page shown and the manage screen's list
 * told of it; kept on the setting screen, with the network's tip, when offline.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class CreateAssignmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    private static CreateAssignmentActivity fill(Intent intent, String title, String content) {
        assertEquals(CreateAssignmentActivity.class.getName(), intent.getComponent().getClassName());
        CreateAssignmentActivity create = Robolectric.buildActivity(CreateAssignmentActivity.class, intent).setup().get();
        ((TextView) create.findViewById(R.id.create_assignment_title)).setText(title);
        ((TextView) create.findViewById(R.id.create_assignment_content)).setText(content);
        return create;
    }

    @Test
    public void aTeacherSetsATestPaperInAPickedGroupAndTheManageScreenListsIt() throws Exception {
        AppServer server = SpaceScreens.start(app, "teacher", "teacher123");
        AssignmentManageActivity manage = SpaceScreens.manage();
        RecyclerView groups = manage.findViewById(R.id.zone_recycler_view);
        SpaceScreens.waitFor(() -> SpaceScreens.row(groups, R.id.group_name, "English Speaking Group") != null);
        assertNull(SpaceScreens.row(groups, R.id.group_name, "Grammar Club"));
        GroupSelectActivity select = GroupTestSession.user().tapOpens(manage, R.id.btn_add_assignment, GroupSelectActivity.class);
        RecyclerView picks = ((LoadMoreRecyclerView) select.findViewById(R.id.recyclerview)).getRecyclerView();
        SpaceScreens.waitFor(() -> SpaceScreens.row(picks, R.id.group_name, "Grammar Club") != null);
        SpaceScreens.row(picks, R.id.group_name, "Grammar Club").performClick();

        CreateAssignmentActivity create = fill(shadowOf(select).getNextStartedActivity(), "Tenses", "Ten questions");
        ((RadioButton) create.findViewById(R.id.create_assignment_type_test_paper)).setChecked(true);
        create.findViewById(R.id.create_assignment_submit).performClick();
        AssignmentSettingActivity setting = AssignmentSettingTest.open(shadowOf(create).getNextStartedActivity());
        AssignmentSettingTest.publish(setting, () -> shadowOf(setting).peekNextStartedActivity() != null);
        JsonObject homework = server.records().find("zoneThreads", "title", "Tenses");
        assertEquals(3, homework.get("type").getAsInt());
        assertEquals(20002L, homework.get("businessId").getAsLong());
        Intent success = shadowOf(setting).getNextStartedActivity();
        assertEquals(homework.get("id").getAsLong(), success.getLongExtra("topicId", 0));
        PublishSuccessActivity page = Robolectric.buildActivity(PublishSuccessActivity.class, success).setup().get();
        assertEquals(app.getString(R.string.cc_group_space_publish_success),
                ((TextView) page.findViewById(R.id.publish_success_text)).getText().toString());

        // back on the manage screen, told of the new homework, its list loads again with the group that now has it
        SpaceScreens.waitFor(() -> {
            // the list loads again only once told
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(manage);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
            return SpaceScreens.row(groups, R.id.group_name, "Grammar Club") != null;
        });
    }

    @Test
    public void aHomeworkSetOfflineStaysOnTheScreen() throws Exception {
        AppServer server = SpaceScreens.start(app);
        // the create entry of a group's homework tab
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceRegistry.getInstance().get(ArticleEditRouter.class).openAssignment(tab, 20001L);
        CreateAssignmentActivity create = fill(shadowOf(tab).getNextStartedActivity(), "Tenses", "Ten questions");
        create.findViewById(R.id.create_assignment_submit).performClick();
        AssignmentSettingActivity setting = AssignmentSettingTest.open(shadowOf(create).getNextStartedActivity());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String tip = app.getString(R.string.cc_group_space_network_error_tip);
        AssignmentSettingTest.publish(setting, () -> tip.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(setting.isFinishing());
        assertEquals(View.GONE, setting.findViewById(R.id.loading).getVisibility());
        assertNull(server.records().find("zoneThreads", "title", "Tenses"));
    }
}
