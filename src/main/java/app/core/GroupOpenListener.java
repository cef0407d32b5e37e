package app.core;

import com.ralnotor.module.group.ActivitySimpleInfo;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenInfo;
import com.ralnotor.module.group.GroupOpenObserver;
import com.ralnotor.module.group.GroupSelfInfo;

/**
 * Hears a group being opened in the kernel and hands each step on as a GroupStatusEvent to the group's
 * subject: the open result (1), the base info (2), the member's own info (3) and the class activity (4). The
 * workflow listener, when there is one, hears the open as the class being added.
 */
public class GroupOpenListener extends GroupOpenObserver {

    private final long groupId;
    private final GroupWorkflowListener liveStatus;
    private final GroupSubject subject;

    public GroupOpenListener(long groupId, GroupWorkflowListener liveStatus) {
        this(groupId, liveStatus, null);
    }

    GroupOpenListener(long groupId, GroupWorkflowListener liveStatus, GroupSubject subject) {
        this.groupId = groupId;
        this.liveStatus = liveStatus;
        this.subject = subject;
    }

    @Override
    public void onOpen(int mSeq, GroupOpenInfo info) {
        int result = info != null ? info.getResult() : -1;
        GroupStatusEvent event = new GroupStatusEvent(GroupStatusEvent.STATUS_OPEN, groupId, result);
        event.setGroupOpenInfo(info);
        if (subject != null) {
            subject.onOpened(event);
        }
        if (liveStatus != null && result == 0) {
            liveStatus.onAdd(groupId, 0, null);
        }
    }

    @Override
    public void onBaseInfo(int mSeq, GroupInfo info) {
        GroupStatusEvent event = new GroupStatusEvent(GroupStatusEvent.STATUS_BASE_INFO, groupId, 0);
        event.setGroupInfo(info);
        post(event);
    }

    @Override
    public void onMyselfInfo(int mSeq, GroupSelfInfo info) {
        post(new GroupStatusEvent(GroupStatusEvent.STATUS_SELF_INFO, groupId, 0));
    }

    @Override
    public void onActivitySimpleInfo(int mSeq, ActivitySimpleInfo info) {
        GroupStatusEvent event = new GroupStatusEvent(GroupStatusEvent.STATUS_ACTIVITY, groupId, 0);
        event.setActivityInfo(GroupServiceImpl.instance.getActivityInfo(groupId));
        post(event);
    }

    @Override
    public void onPowerUpdate(int power) {
        Logger.d("GroupOpenListener", "group " + groupId + " power " + power);
    }

    private void post(GroupStatusEvent event) {
        if (subject != null) {
            subject.post(event);
        }
    }
}
