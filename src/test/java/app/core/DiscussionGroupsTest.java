package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.invitecode.ui.InvitationCodeActivity;
import com.quavivik.ralnotor.module.message.ui.AddMemberActivity;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's groups, listed as the address book's groups entry opens them (GroupDiscussListActivity), a group joined
 * while they are listed shown at once, and a buddy invited into one of them through the add member screen, which the
 * chat server keeps as the group's invite.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(instrumentedPackages = "discussiongroupstest")
public class DiscussionGroupsTest extends ChatUsersForTests {

    private static final int CIRCLE = 20005;

    @Test
    public void theStudentsGroupsAreListedAndABuddyIsInvitedIntoOne() throws Exception {
        JsonObject circle = new JsonObject();
        circle.addProperty("id", CIRCLE);
        circle.addProperty("name", "Study Circle");
        circle.addProperty("ownerId", STUDENT);
        JsonArray members = new JsonArray();
        members.add(STUDENT);
        circle.add("memberIds", members);
        circle.addProperty("introduction", "Homework together");
        server.records().add("groups", circle);
        GroupTestSession.FromStart user = GroupTestSession.signIn(app, "student", "student123");
        // the list shows the groups that the login's sync has stored by the time it opens
        assertNotNull(await(() -> ServiceLocator.getInstance().getLogRepository().getGroup(CIRCLE)));

        // the contacts tab's groups
        GroupDiscussListActivity groups = user.tapOpens(user.main, R.id.rl_frag_address_group, GroupDiscussListActivity.class);
        ListView list = groups.findViewById(R.id.lv_discuss_group);
        List<String> names = listed(list);
        assertEquals(2, names.size());
        assertTrue(names.contains("English Speaking Group"));
        assertTrue(names.contains("Study Circle"));

        // the Grammar Club joined by its invitation code (copied, checked as the app checks it) while the list is open:
        // the list shows it then, not only once reopened
        server.records().find("inviteCodes", "code", "V1234567abcDEF1234").addProperty("groupId", 20002);
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "Join my class: V1234567abcDEF1234!"));
        ServiceLocator.getInstance().getFileRepository().checkClipboardForInviteCode();
        InvitationCodeActivity invitation = user.opens(InvitationCodeActivity.class);
        user.tapOn(invitation, R.id.invitation_code_enter_group);
        assertNotNull(await(() -> listed(list).contains("Grammar Club") ? true : null));
        assertEquals(3, listed(list).size());

        Intent add = new Intent(app, AddMemberActivity.class).putExtra("extra_subject_domain", MessageVo.DOMAIN.Group.getValue())
                .putExtra("extra_subject_id", (long) CIRCLE).putExtra("extra_add_member", -1);
        AddMemberActivity adding = Robolectric.buildActivity(AddMemberActivity.class, add).setup().get();
        ExpandableListView contacts = adding.findViewById(R.id.lv_member_list);
        assertNotNull(await(() -> contacts.getExpandableListAdapter().getGroupCount() > 0 ? true : null));
        // the buddy group opened and the teacher in it chosen
        contacts.performItemClick(null, contacts.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        contacts.performItemClick(null, contacts.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        adding.findViewById(R.id.btn_add_member).performClick();

        assertNotNull(await(() -> server.records().where("groupInvites", "groupId", CIRCLE).isEmpty() ? null : true));
        assertEquals(TEACHER, server.records().find("groupInvites", "groupId", CIRCLE).get("userId").getAsInt());
        assertNotNull(await(() -> adding.isFinishing() ? true : null));
    }

    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((GroupDiscussBasicVO) list.getAdapter().getItem(i)).getGroupDiscussName());
        }
        return names;
    }
}
