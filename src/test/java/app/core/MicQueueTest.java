package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.business.tgroup.object.TGroupHandListVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hand-up and mic queue of a live class, through the requests that the mic buttons
 * (MicAndHandUpFragment) and the queue list (MicListPresenter) send: the student raises a hand and
 * the queue lists it with the mic state asked for, lowers it, takes the mic and leaves it; only the
 * teacher takes someone else off the mic, and only a member raises a hand.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as LiveRoomTest: the session it opens is not left to the other tests
@Config(instrumentedPackages = "micqueuetest")
public class MicQueueTest extends LiveRoomForTests {

    private StudentSession session;

    @Before
    public void setUp() throws Exception {
        session = new StudentSession(app);
        signIn("student", "student123");
    }

    private <T> ResultListener<T> outcome() {
        final ResultCallback<T> callback = session.outcome();
        return new ResultListener<T>() {
            @Override
            public void onSuccess(T response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        };
    }

    @Test
    public void aStudentRaisesAHandTakesTheMicAndOnlyTheTeacherTakesItAway() throws Exception {
        TGroupEventListener media = ServiceLocator.getInstance().getMediaRepository();
        media.requestHandStatus(GROUP, 1, this.<Integer>outcome());
        assertEquals(0, session.next());
        media.getHandList(GROUP, this.<TGroupHandListVo>outcome());
        TGroupHandListVo hands = (TGroupHandListVo) session.next();
        assertEquals(STUDENT, hands.getUsers().get(0).getUid());
        assertEquals(STUDENT, hands.getHandups().get(0).getUid());
        assertEquals(1, hands.getHandups().get(0).getMicstate());

        media.requestHandUpState(GROUP, this.<Integer>outcome());
        assertEquals(0, session.next());
        media.getHandList(GROUP, this.<TGroupHandListVo>outcome());
        assertTrue(((TGroupHandListVo) session.next()).getUsers().isEmpty());

        media.requestMicState(GROUP, this.<Integer>outcome());
        assertEquals(0, session.next());
        media.getMicList(GROUP, this.<TGroupMicListVo>outcome());
        TGroupMicListVo mics = (TGroupMicListVo) session.next();
        assertEquals(STUDENT, mics.getMics().get(0).getUserid());
        assertEquals("Student", mics.getUsers().get(0).getNick());

        // a student does not take another off the mic; the group's member list bounds the hands
        media.removeOtherFromMic(GROUP, STUDENT, this.<Integer>outcome());
        assertEquals(3, session.next());
        media.requestHandStatus(20002, 1, this.<Integer>outcome());
        assertEquals(2, session.next());

        media.requestMicCount(GROUP, this.<Integer>outcome());
        assertEquals(0, session.next());
        media.getMicList(GROUP, this.<TGroupMicListVo>outcome());
        assertTrue(((TGroupMicListVo) session.next()).getMics().isEmpty());
    }
}
