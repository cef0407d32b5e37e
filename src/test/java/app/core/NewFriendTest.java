package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.quavivik.ralnotor.model.business.MessageVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.Socket;

import appserver.ChatWire;

/**
 * A new friend: the teacher's request to add the student (a second connection to the chat server) waits in the
 * student's new friends as a pending invite; the student accepts it as the new friends screen does, the teacher hears
 * so, and the teacher is the student's buddy.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "newfriendtest")
public class NewFriendTest extends ChatUsersForTests {

    private static MessageVo requestFrom(int userId) throws InterruptedException {
        return await(() -> ServiceLocator.getInstance().getLiveRepository().findMessage(
                MessageVo.CATEGORY.OneInviteMeToHim.getValue(), MessageVo.DOMAIN.User.getValue(), userId,
                MessageVo.DOMAIN.User.getValue(), userId));
    }

    @Test
    public void aRequestToAddTheStudentWaitsUntilAcceptedAndThenBothAreBuddies() throws Exception {
        logInStudent(app);
        Socket teacher = connectTeacher(app, server);

        sendBuddyPacket(teacher, 335, CCNativeIMBuddy.InviteNotify.newBuilder().setUserId(STUDENT)
                .setMessage("I am your teacher").build());
        MessageVo request = requestFrom(TEACHER);
        assertNotNull(request);
        assertEquals(InviteJsonUtil.STATUS_PENDING, InviteJsonUtil.parseStatus(request.getContent()));
        assertEquals("I am your teacher", InviteJsonUtil.parseInfo(request.getContent()));
        assertFalse(StoreProvider.getDraftStore().isBuddy(TEACHER));

        // accepted as the new friends screen accepts it (NewFriendUserFragment's acceptFollow)
        ServiceLocator.getInstance().getFollowRepository().addBuddy(TEACHER, STUDENT, "Student", "", 2, "");
        ChatWire.Packet answer = nextPacket(teacher.getInputStream());
        assertEquals(4, answer.subCmd);
        CCNativeIMBuddy.AnswerAddBuddyMessage accepted = CCNativeIMBuddy.AnswerAddBuddyMessage.parseFrom(answer.body);
        assertEquals(CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_SUCCESS, accepted.getRetCode());
        assertEquals(STUDENT, accepted.getUserId());
        assertTrue(StoreProvider.getDraftStore().isBuddy(TEACHER));
        assertEquals(InviteJsonUtil.STATUS_ACCEPTED, InviteJsonUtil.parseStatus(requestFrom(TEACHER).getContent()));
        teacher.close();
    }
}
