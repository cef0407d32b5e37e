package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.group.ui.GroupSettingActivity;
import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The group's content screen from the main screen as the app goes: the address book tab's groups, the class group's
 * live room, its menu's content entry (the group navigator, registered by the group module's start); from the content
 * screen's bar, the group's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "groupcontentfrommainscreentest")
public class GroupContentFromMainScreenTest extends LiveRoomForTests {

    @Test
    public void theGroupsContentScreenOpensFromTheMainScreenAndItsBarOpensTheSettings() throws Exception {
        signInTheUser();
        syncTheStudentsGroups();

        PageNavigator.openIndexWithExtras(app, IndexActivity.TAB_ADDRESS_BOOK, null, null);
        IndexActivity main = Robolectric.buildActivity(IndexActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.rl_frag_address_group).performClick();
        GroupDiscussListActivity groups = Robolectric.buildActivity(GroupDiscussListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = groups.findViewById(R.id.lv_discuss_group);
        Integer row = await(() -> list.getAdapter().getCount() > 0
                && "English Speaking Group".equals(((GroupDiscussBasicVO) list.getAdapter().getItem(0)).getGroupDiscussName()) ? 0 : null);
        assertNotNull(row);
        Thread.sleep(510);
        list.performItemClick(null, row, 0);
        GroupComponentActivity live = Robolectric.buildActivity(GroupComponentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        live.findViewById(com.quavivik.ralnotor.live.R.id.image_group_content).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupContentActivity.class.getName(), opened.getComponent().getClassName());
        GroupContentActivity content = Robolectric.buildActivity(GroupContentActivity.class, opened).setup().get();
        assertEquals("English Speaking Group", ((TextView) content.findViewById(
                com.quavivik.ralnotor.group.R.id.cc_group_content_title)).getText().toString());

        Thread.sleep(510);
        content.findViewById(com.quavivik.ralnotor.group.R.id.cc_group_content_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(GROUP, settings.getLongExtra("extra_subject_id", 0));
    }
}
