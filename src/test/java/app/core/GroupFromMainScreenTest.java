package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A group opened from the main screen as the app opens it: the address book tab's groups entry lists the student's
 * groups, and a tap goes through the live module's navigator (GroupRouter), which takes the student's chat-type class
 * group straight into its live room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "groupfrommainscreentest")
public class GroupFromMainScreenTest extends LiveRoomForTests {

    @Test
    public void theStudentsClassGroupOpensFromTheAddressBookTabIntoItsLiveRoom() throws Exception {
        signInTheUser();
        // the student's groups as the app's login syncs them
        syncTheStudentsGroups();

        PageNavigator.openIndexWithExtras(app, IndexActivity.TAB_ADDRESS_BOOK, null, null);
        IndexActivity main = Robolectric.buildActivity(IndexActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.rl_frag_address_group).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupDiscussListActivity.class.getName(), opened.getComponent().getClassName());
        GroupDiscussListActivity groups = Robolectric.buildActivity(GroupDiscussListActivity.class, opened).setup().get();

        ListView list = groups.findViewById(R.id.lv_discuss_group);
        Integer row = await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if ("English Speaking Group".equals(((GroupDiscussBasicVO) list.getAdapter().getItem(i)).getGroupDiscussName())) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull(row);
        Thread.sleep(510);
        list.performItemClick(null, row, 0);

        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupComponentActivity.class.getName(), room.getComponent().getClassName());
        GroupComponentActivity live = Robolectric.buildActivity(GroupComponentActivity.class, room).setup().get();
        // the room with its chat
        assertNotNull(view(live, com.quavivik.ralnotor.live.R.id.lv_msg_detail));
    }
}
