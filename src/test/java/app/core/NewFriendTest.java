package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.quavivik.ralnotor.model.business.MessageVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;
import appserver.ChatWire;

/**
 * A new friend of a student signed in from the app's start, who has no buddy yet: the teacher's request to add the
 * student (a second connection to the chat server) waits in the student's new friends as a pending invite; the student accepts it as the new friends screen does, the teacher hears
 * so, and the teacher is the student's buddy.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "newfriendtest")
public class NewFriendTest extends ChatFromStartForTests {

    private static MessageVo requestFrom(int userId) throws InterruptedException {
        return ChatUsersForTests.await(() -> ServiceLocator.getInstance().getLiveRepository().findMessage(
                MessageVo.CATEGORY.OneInviteMeToHim.getValue(), MessageVo.DOMAIN.User.getValue(), userId,
                MessageVo.DOMAIN.User.getValue(), userId));
    }

    @Test
    public void aRequestToAddTheStudentWaitsUntilAcceptedAndThenBothAreBuddies() throws Exception {
        AppServer.start().records().remove("buddies", "userId", ChatUsersForTests.STUDENT);
        AppServer.start().records().remove("buddies", "userId", ChatUsersForTests.TEACHER);
        signInWithTeacher();

        ChatUsersForTests.sendBuddyPacket(teacher, 335, CCNativeIMBuddy.InviteNotify.newBuilder().setUserId(ChatUsersForTests.STUDENT)
                .setMessage("I am your teacher").build());
        MessageVo request = requestFrom(ChatUsersForTests.TEACHER);
        assertNotNull(request);
        assertEquals(InviteJsonUtil.STATUS_PENDING, InviteJsonUtil.parseStatus(request.getContent()));
        assertEquals("I am your teacher", InviteJsonUtil.parseInfo(request.getContent()));
        assertFalse(StoreProvider.getDraftStore().isBuddy(ChatUsersForTests.TEACHER));

        // accepted as the new friends' user requests accept it (NewFriendUserFragment's acceptFollow; no screen shows
        // that tab: nothing uses NewFriendPagerAdapter)
        ServiceLocator.getInstance().getFollowRepository().addBuddy(ChatUsersForTests.TEACHER, ChatUsersForTests.STUDENT, "Student", "", 2, "");
        ChatWire.Packet answer = ChatUsersForTests.nextPacket(teacher.getInputStream());
        assertEquals(4, answer.subCmd);
        CCNativeIMBuddy.AnswerAddBuddyMessage accepted = CCNativeIMBuddy.AnswerAddBuddyMessage.parseFrom(answer.body);
        assertEquals(CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_SUCCESS, accepted.getRetCode());
        assertEquals(ChatUsersForTests.STUDENT, accepted.getUserId());
        assertTrue(StoreProvider.getDraftStore().isBuddy(ChatUsersForTests.TEACHER));
        assertEquals(InviteJsonUtil.STATUS_ACCEPTED, InviteJsonUtil.parseStatus(requestFrom(ChatUsersForTests.TEACHER).getContent()));
        teacher.close();
    }
}
