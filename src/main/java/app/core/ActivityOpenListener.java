package app.core;

import com.ralnotor.module.group.ActivityOpenObserver;

/**
 * Hears a group's class activity opening and tells the workflow listener that the class was added.
 */
public class ActivityOpenListener extends ActivityOpenObserver {

    private final long groupId;
    private final GroupWorkflowListener liveStatus;

    public ActivityOpenListener(long groupId, GroupWorkflowListener liveStatus) {
        this.groupId = groupId;
        this.liveStatus = liveStatus;
    }

    @Override
    public void onOpen(int result) {
        if (liveStatus != null) {
            liveStatus.onAdd(groupId, 0, String.valueOf(result));
        }
    }
}
