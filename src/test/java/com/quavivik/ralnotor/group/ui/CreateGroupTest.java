package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.group.ui.widget.GroupCreateSuccessDialog;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;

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
import appserver.AppServer;

/**
 * A new group (CreateGroupActivity, opened by the type picker with the type): made on the server with its name and
 * type, the user's own group; the success dialog shows, and closing it closes the form with RESULT_OK; the group is
 * among his contacts' groups at once.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class CreateGroupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aStudentCreatesAPublicGroupAndSeesTheSuccessDialog() throws Exception {
        AppServer server = AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "student", "student123");
        SelectGroupTypeActivity select = openTypes(app);
        select.findViewById(R.id.group_public_type).performClick();
        ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, started.intent).setup().get();
        assertEquals(View.GONE, create.findViewById(R.id.create_group_price).getVisibility());
        ((TextView) create.findViewById(R.id.create_group_name)).setText("Reading Circle");
        create.findViewById(R.id.create_group_submit).performClick();

        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof GroupCreateSuccessDialog); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GroupCreateSuccessDialog && dialog.isShowing());
        JsonObject group = server.records().find("groups", "name", "Reading Circle");
        assertNotNull(group);
        assertEquals(0, group.get("openType").getAsInt());
        assertEquals(1, group.get("isPublic").getAsInt());
        assertTrue(group.getAsJsonArray("memberIds").contains(group.get("ownerId")));

        dialog.findViewById(R.id.btn_know).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // the group is his at once (not only after his next login): among his contacts' groups
        GroupTestSession.FromStart user = GroupTestSession.user();
        ListView groups = user.tapOpens(user.main, com.quavivik.ralnotor.R.id.rl_frag_address_group, GroupDiscussListActivity.class)
                .findViewById(com.quavivik.ralnotor.R.id.lv_discuss_group);
        SignInFromStartForTests.until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        assertEquals("Reading Circle", ((GroupDiscussBasicVO) groups.getAdapter().getItem(1)).getGroupDiscussName());
    }

    /** The contacts tab's "+" menu, its "create a group" item tapped: the group types. */
    static SelectGroupTypeActivity openTypes(Application app) throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.user();
        user.tapOn(user.main, com.quavivik.ralnotor.R.id.text_addbuddy);
        ListView items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.quavivik.ralnotor.uikit.R.id.single_pop_listview);
        items.performItemClick(items.getChildCount() > 1 ? items.getChildAt(1) : null, 1, 1);
        return user.opens(SelectGroupTypeActivity.class);
    }
}
