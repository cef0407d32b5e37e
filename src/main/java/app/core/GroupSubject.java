package app.core;

import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupOpenInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

/**
 * One group the app has asked to open, and the statuses of that open for everyone observing it. The first
 * observer opens the group in the kernel; the open result, base info, own info and activity reach every
 * observer of this open, later ones too; after a failed open the next observer tries again. An observer of a group already open is told so at once (status 7),
 * then hears what follows. A broken connection ends the open (status 8); the next observer opens it again.
 */
public class GroupSubject {

    /** Where the group kernel is found when the group is opened. */
    public interface GroupModuleProvider {
        GroupCoreModule getGroupCoreModule();
    }

    private final GroupModuleProvider provider;
    private GroupWorkflowListener liveStatus;
    private ReplaySubject<GroupStatusEvent> openEvents = ReplaySubject.create();
    private final PublishSubject<GroupStatusEvent> laterEvents = PublishSubject.create();
    private boolean opening;
    private boolean ready;

    public GroupSubject(GroupModuleProvider provider) {
        this.provider = provider;
    }

    public void setLiveStatus(GroupWorkflowListener liveStatus) {
        this.liveStatus = liveStatus;
    }

    public synchronized Observable<GroupStatusEvent> observe(long groupId) {
        if (ready) {
            GroupStatusEvent event = new GroupStatusEvent(GroupStatusEvent.STATUS_READY, groupId, 0);
            event.setGroupInfo(GroupServiceImpl.instance.getGroupInfo(groupId));
            event.setActivityInfo(GroupServiceImpl.instance.getActivityInfo(groupId));
            return Observable.just(event).concatWith(laterEvents);
        }
        Observable<GroupStatusEvent> current = openEvents;
        if (!opening) {
            opening = true;
            Group group = provider.getGroupCoreModule().getGroupById((int) groupId);
            if (group == null) {
                GroupStatusEvent event = new GroupStatusEvent(GroupStatusEvent.STATUS_OPEN, groupId, -1);
                event.setGroupOpenInfo(new GroupOpenInfo(-1, "group not found"));
                onOpened(event);
            } else if (group.isOpen()) {
                ready = true;
                opening = false;
                return observe(groupId);
            } else {
                group.open(new GroupOpenListener(groupId, liveStatus, this));
            }
        }
        return current;
    }

    /**
     * The open result: the group is ready when the kernel opened it (0) or had it open already (32822).
     */
    synchronized void onOpened(GroupStatusEvent event) {
        opening = false;
        ready = event.getResultCode() == 0 || event.getResultCode() == 32822;
        post(event);
        if (!ready) {
            // A failed open ends this attempt: its observers keep the failure, the next observer tries again.
            openEvents = ReplaySubject.create();
        }
    }

    synchronized void post(GroupStatusEvent event) {
        openEvents.onNext(event);
        laterEvents.onNext(event);
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /**
     * The connection broke: observers hear status 8, and the group is opened again by the next observer.
     */
    public synchronized void resetState() {
        boolean wasOpen = ready || opening;
        ready = false;
        opening = false;
        if (wasOpen) {
            post(new GroupStatusEvent(GroupStatusEvent.STATUS_BROKEN, 0, 0));
        }
        openEvents = ReplaySubject.create();
    }

    /**
     * Closes the group in the kernel. True when there was an open to end.
     */
    public synchronized boolean close(long groupId) {
        boolean wasOpen = ready || opening;
        Group group = provider.getGroupCoreModule().getGroupById((int) groupId);
        if (group != null && group.isOpen()) {
            group.close(new GroupCloseListener(groupId));
            wasOpen = true;
        }
        ready = false;
        opening = false;
        openEvents = ReplaySubject.create();
        return wasOpen;
    }
}
