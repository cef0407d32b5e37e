package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.util.Collections;
import java.util.List;

/**
 * The address book: the student's buddy groups and buddies, fetched from the chat server as the buddy service fetches
 * them, are what the address book lists (ContactListCache, as AddressBookFragment loads it): the teacher under the
 * default group with the teacher's nick name, counted online while the teacher is connected.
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

        BuddyService buddies = ServiceLocator.getInstance().getFollowRepository();
        buddies.syncBuddies();
        buddies.refreshBuddies();

        ContactVo group = groupWith(TEACHER);
        assertNotNull(group);
        assertEquals(0, group.getGroupId());
        assertEquals(1, group.getList().size());
        assertEquals("Teacher", group.getList().get(0).getNickName());
        assertEquals(1, group.getOnLineNumber());
        teacher.close();
    }
}
