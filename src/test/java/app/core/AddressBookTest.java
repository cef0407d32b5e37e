package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListAdapter;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.activity.AddressBookActivity;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.util.Collections;
import java.util.List;

/**
 * The address book: the student's buddy groups and buddies, fetched from the chat server as the buddy service fetches
 * them, are what the address book lists (ContactListCache, as AddressBookFragment loads it): the teacher under the
 * default group with the teacher's nick name, counted online while the teacher is connected. The address book screen,
 * opened as the Me tab opens it, lists them, and its header's groups entry opens the group list.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "addressbooktest")
public class AddressBookTest extends ChatUsersForTests {

    private static ContactVo groupWith(int buddyId) throws InterruptedException {
        return await(() -> {
            List<ContactVo> contacts = ServiceLocator.getInstance().getProgrammeRepository().loadContacts(null);
            for (ContactVo group : contacts == null ? Collections.<ContactVo>emptyList() : contacts) {
                for (BuddyVo buddy : group.getList() == null ? Collections.<BuddyVo>emptyList() : group.getList()) {
                    if (buddy.getBuddyId() == buddyId && buddy.getNickName() != null) {
                        return group;
                    }
                }
            }
            return null;
        });
    }

    @Test
    public void theStudentsBuddiesFromTheServerAreListedByGroupWithWhoIsOnline() throws Exception {
        logInStudent(app);
        Socket teacher = connectTeacher(app, server);

        // as the core module's login (CoreInitializer) syncs them
        BuddyService buddies = ServiceLocator.getInstance().getFollowRepository();
        buddies.syncBuddies();
        buddies.refreshBuddies();

        ContactVo group = groupWith(TEACHER);
        assertNotNull(group);
        assertEquals(0, group.getGroupId());
        assertEquals(1, group.getList().size());
        assertEquals("Teacher", group.getList().get(0).getNickName());
        assertEquals(1, group.getOnLineNumber());

        // as MainApplication starts the app
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        AppInitializer.getInstance().init5(app);
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class,
                new Intent(app, AddressBookActivity.class)).setup().get();
        ExpandableListAdapter shown = ((PullToRefreshPinnedHeaderExpandableListView) book
                .findViewById(R.id.expandablelistview_frag_address_book)).getRefreshableView().getExpandableListAdapter();
        assertNotNull(await(() -> shown.getGroupCount() > 0 ? true : null));
        assertEquals("Teacher", ((BuddyVo) shown.getChild(0, 0)).getNickName());

        // the groups row is shown, with a size, where the user taps it
        assertTrue(book.findViewById(R.id.rl_frag_address_group).getHeight() > 0);
        book.findViewById(R.id.rl_frag_address_group).performClick();
        Intent groups = shadowOf(book).getNextStartedActivity();
        assertEquals(GroupDiscussListActivity.class.getName(), groups.getComponent().getClassName());
        teacher.close();
    }
}
