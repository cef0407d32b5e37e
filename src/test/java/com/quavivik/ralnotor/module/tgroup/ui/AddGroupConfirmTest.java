package com.quavivik.ralnotor.module.tgroup.ui;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.group.ui.GroupMaterialWebActivity;
import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;
import com.quavivik.ralnotor.live.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.core.ServiceLocator;
import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * Applying to join a group from its confirmation screen, which the group's page asks for (its "add_group_confirm"
 * call, LessonNavigator.openChat): the words typed, cut at 24 characters (ASCII counting half), go to the tgroup
 * service, and the group shows as applied for; a group the student already belongs to refuses the application.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class AddGroupConfirmTest {

    private Application app;
    private GroupTestSession.FromStart user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        user = GroupTestSession.signIn(app, "student", "student123");
    }

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    /** The confirmation that the group's page asks the app for, as its join button does. */
    private AddGroupConfirmActivity confirm(GroupMaterialWebActivity page, long groupId) throws InterruptedException {
        X5HJWebViewFragment web = (X5HJWebViewFragment) page.getSupportFragmentManager()
                .findFragmentById(com.quavivik.ralnotor.group.R.id.fl_content);
        ((CoreWebBrowserJSEvent) shadowOf(web.webView()).getJavascriptInterface("HJApp"))
                .add_group_confirm("{\"groupId\":" + groupId + "}", "onConfirm");
        return user.opens(AddGroupConfirmActivity.class);
    }

    @Test
    public void theStudentAppliesWithItsWordsAndAMemberIsRefused() throws Exception {
        // the Grammar Club, which the student is not in, from its link: its content screen, whose bar opens its page
        GroupContentActivity content = user.link("exampleapp://app.example/groupchat?id=20002", GroupContentActivity.class);
        AddGroupConfirmActivity activity = confirm(user.tapOpens(content,
                com.quavivik.ralnotor.group.R.id.cc_group_content_info, GroupMaterialWebActivity.class), 20002);
        EditText words = (EditText) activity.findViewById(R.id.edit_invite);
        // typed: the words go in at the cursor
        words.getText().clear();
        words.getText().append("Please let me join the grammar club, I practise every single day");
        assertEquals(48, words.getText().length());
        activity.findViewById(R.id.text_header).performClick();
        until(10000, activity::isFinishing);
        assertTrue(ServiceLocator.getInstance().getDeviceRepository().isApplying(20002));

        // the class group's page, from its room's info
        AddGroupConfirmActivity member = confirm(user.tapOpens(user.classGroup(), R.id.live_group_info,
                GroupMaterialWebActivity.class), 20001);
        member.findViewById(R.id.text_header).performClick();
        until(10000, member::isFinishing);
        assertEquals(app.getString(R.string.live_apply_join_group_fail), ShadowToast.getTextOfLatestToast());
    }
}
