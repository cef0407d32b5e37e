package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Opening a group goes through the group kernel; a group the kernel does not have fails to open, the observer
 * hears the failure once, and the next observer tries again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupServiceTest {

    @Test
    public void openingAGroupTheKernelLacksFailsForEveryObserver() throws Exception {
        final List<GroupStatusEvent> first = new ArrayList<>();
        final List<GroupStatusEvent> second = new ArrayList<>();
        GroupServiceImpl.instance.openObservable(4711).subscribe(new Consumer<GroupStatusEvent>() {
            @Override
            public void accept(GroupStatusEvent event) {
                first.add(event);
            }
        });
        GroupServiceImpl.instance.openObservable(4711).subscribe(new Consumer<GroupStatusEvent>() {
            @Override
            public void accept(GroupStatusEvent event) {
                second.add(event);
            }
        });

        assertEquals(1, first.size());
        assertEquals(GroupStatusEvent.STATUS_OPEN, first.get(0).getStatus());
        assertEquals(-1, first.get(0).getResultCode());
        assertNotNull(first.get(0).getGroupOpenInfo());
        assertEquals(1, second.size());
        assertEquals(-1, second.get(0).getResultCode());
        assertFalse(GroupServiceImpl.instance.isOpen(4711));

        final List<GroupStatusEvent> closed = new ArrayList<>();
        GroupServiceImpl.instance.openGroupWithCallback(4711, new OnGroupCallback() {
            @Override
            public void onNext(GroupStatusEvent event) {
                closed.add(event);
            }
        }, false);
        assertEquals(GroupStatusEvent.STATUS_CLOSE_ASKED, closed.get(0).getStatus());
    }
}
