package app.core;

import com.ralnotor.module.group.ActivityCloseObserver;

/**
 * Hears a group's class activity closing and tells the workflow listener, which may then open the next one.
 */
public class ActivityCloseListener extends ActivityCloseObserver {

    private final long groupId;
    private final GroupWorkflowListener liveStatus;

    public ActivityCloseListener(long groupId, GroupWorkflowListener liveStatus) {
        this.groupId = groupId;
        this.liveStatus = liveStatus;
    }

    @Override
    public void onClose(int result) {
        if (liveStatus != null) {
            liveStatus.onClose(groupId, 0);
        }
    }
}
