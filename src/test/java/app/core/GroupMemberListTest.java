package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A group's member list, asked for by GroupMemberCenter over the chat server as the chat screen asks for it, comes back
 * with each member's identity and stays cached for the chat's recall rule; an unknown group's list is empty, and so is
 * the list that can't be asked for (no chat session), so the member screen still ends its loading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "groupmemberlisttest")
public class GroupMemberListTest extends ChatUsersForTests {

    private static TGroupUserListVo members(long groupId) throws InterruptedException {
        AtomicReference<TGroupUserListVo> list = new AtomicReference<>();
        GroupMemberCenter.INSTANCE.getGroupMemberSyncObservable(groupId).subscribe(list::set);
        return await(list::get);
    }

    @Test
    public void theGroupsMembersComeWithTheirIdentity() throws Exception {
        GroupTestSession.signIn(app, "student", "student123");

        TGroupUserListVo list = members(20001);
        assertNotNull(list);
        assertEquals(2, list.getTotalCount());
        TGroupUserListItemVo owner = GroupMemberCenter.INSTANCE.getMembers(20001).getGroupUserListItemVoList().get(1);
        assertEquals(TEACHER, owner.getUserId());
        assertEquals(2, owner.getIdentity()); // the owner, as the member list's badge reads it

        assertEquals(0, members(20009).getGroupUserListItemVoList().size());
    }

    @Test
    public void theListAnswersEmptyWhenItCannotBeAsked() throws Exception {
        // nobody signed in, so no chat session: the request fails at once
        TGroupUserListVo list = members(20001);
        assertNotNull(list);
        assertEquals(0, list.getGroupUserListItemVoList().size());
    }
}
