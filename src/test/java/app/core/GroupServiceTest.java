package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import io.reactivex.functions.Consumer;

/**
 * Entering a class starts with opening its group: the group service asks the IM kit, which asks the chat server;
 * a member gets the open result, the group, the member's own info and the class state, the open stays ready for
 * the next observer, and a group the server does not have fails to open.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the instrumented package names none of the app's classes), so the session it opens is not left to
// the other tests
@Config(instrumentedPackages = "groupservicetest")
public class GroupServiceTest {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() throws Exception {
        // signed out again, so the next test's session starts as a new one
        GroupTestSession.signOut(app);
    }

    private static Object next(BlockingQueue<?> queue) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Object result = queue.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static BlockingQueue<GroupStatusEvent> open(long groupId) {
        final BlockingQueue<GroupStatusEvent> events = new LinkedBlockingQueue<>();
        GroupServiceImpl.instance.openObservable(groupId).subscribe(new Consumer<GroupStatusEvent>() {
            @Override
            public void accept(GroupStatusEvent event) {
                events.add(event);
            }
        });
        return events;
    }

    @Test
    public void aMemberOpensTheGroupOfItsClassAndAMissingGroupFails() throws Exception {
        GroupTestSession.signIn(app, "student", "student123");

        BlockingQueue<GroupStatusEvent> events = open(20001);
        GroupStatusEvent opened = (GroupStatusEvent) next(events);
        assertEquals(GroupStatusEvent.STATUS_OPEN, opened.getStatus());
        assertEquals(0, opened.getResultCode());
        GroupStatusEvent base = (GroupStatusEvent) next(events);
        assertEquals(GroupStatusEvent.STATUS_BASE_INFO, base.getStatus());
        assertEquals(20001, base.getGroupInfo().getGroupId());
        assertEquals(GroupStatusEvent.STATUS_SELF_INFO, ((GroupStatusEvent) next(events)).getStatus());
        GroupStatusEvent activity = (GroupStatusEvent) next(events);
        assertEquals(GroupStatusEvent.STATUS_ACTIVITY, activity.getStatus());
        assertEquals(1, activity.getActivityInfo().getActivityState());
        assertTrue(GroupServiceImpl.instance.isOpen(20001));
        assertEquals(10001, GroupServiceImpl.instance.getGroupSelfInfo(20001L).getUser().getUid());

        GroupStatusEvent ready = (GroupStatusEvent) next(open(20001));
        assertEquals(GroupStatusEvent.STATUS_READY, ready.getStatus());

        GroupStatusEvent missing = (GroupStatusEvent) next(open(29999));
        assertEquals(GroupStatusEvent.STATUS_OPEN, missing.getStatus());
        assertFalse(missing.getResultCode() == 0);
        assertFalse(GroupServiceImpl.instance.isOpen(29999));
    }
}
