package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.group.ui.GroupMaterialWebActivity;
import com.quavivik.ralnotor.group.ui.GroupSettingActivity;
import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The group's content screen from the app's start as a user goes: signed in from the contacts tab, its groups, the
 * class group's live room, its menu's content entry (the group navigator, registered by the group module's start);
 * from the content screen's bar, the group's settings and back, and the group's page, whose share button offers the
 * group's share from the server; a group not joined, from its link, applied for from the bar's join button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "groupcontentfrommainscreentest")
public class GroupContentFromMainScreenTest extends SignInFromStartForTests {

    @Test
    public void theGroupsContentScreenOpensFromTheMainScreenAndItsBarOpensTheSettingsAndGoesBack() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        GroupComponentActivity live = enterTheClassGroup(main).get();

        live.findViewById(com.quavivik.ralnotor.live.R.id.image_group_content).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupContentActivity.class.getName(), opened.getComponent().getClassName());
        GroupContentActivity content = open(GroupContentActivity.class, opened);
        assertEquals("English Speaking Group", ((TextView) content.findViewById(
                com.quavivik.ralnotor.group.R.id.cc_group_content_title)).getText().toString());

        tap(content, com.quavivik.ralnotor.group.R.id.cc_group_content_setting);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(20001, settings.getLongExtra("extra_subject_id", 0));

        // the bar's back button closes the screen
        tap(content, com.quavivik.ralnotor.group.R.id.cc_group_content_back);
        assertTrue(content.isFinishing());
    }

    @Test
    public void aGroupNotJoinedIsAppliedForFromItsBar() throws Exception {
        // the Grammar Club, which the student is not in, from its link: its bar's join button sends his application
        GroupTestSession.FromStart user = GroupTestSession.signIn(RuntimeEnvironment.getApplication(), "student", "student123");
        GroupContentActivity content = user.link("exampleapp://app.example/groupchat?id=20002", GroupContentActivity.class);
        tap(content, com.quavivik.ralnotor.group.R.id.cc_group_content_join);
        until(10000, () -> ServiceLocator.getInstance().getDeviceRepository().isApplying(20002));
        // applied for, not joined: the contacts' groups are still his own
        ListView groups = user.tapOpens(user.main, R.id.rl_frag_address_group, GroupDiscussListActivity.class)
                .findViewById(R.id.lv_discuss_group);
        until(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        assertEquals(1, groups.getAdapter().getCount());
        assertEquals("English Speaking Group", ((GroupDiscussBasicVO) groups.getAdapter().getItem(0)).getGroupDiscussName());
    }

    @Test
    public void theGroupsPageFromTheBarSharesTheGroup() throws Exception {
        IndexActivity main = signInFromStart("teacher", "teacher123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        GroupComponentActivity live = enterTheClassGroup(main).get();
        live.findViewById(com.quavivik.ralnotor.live.R.id.image_group_content).performClick();
        GroupContentActivity content = open(GroupContentActivity.class, next());

        tap(content, com.quavivik.ralnotor.group.R.id.cc_group_content_info);
        GroupMaterialWebActivity page = open(GroupMaterialWebActivity.class, next());
        Dialog before = ShadowDialog.getLatestDialog();
        tap(page, com.quavivik.ralnotor.group.R.id.iv_share_pic);
        until(5000, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("Share the group", ((TextView) share.findViewById(R.id.shareTitleTextView)).getText().toString());
    }
}
