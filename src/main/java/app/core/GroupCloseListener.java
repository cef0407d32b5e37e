package app.core;

import com.ralnotor.module.group.GroupCloseObserver;

/**
 * Hears a group being closed in the kernel.
 */
public class GroupCloseListener extends GroupCloseObserver {

    private final long groupId;

    public GroupCloseListener(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onClose(int result) {
        Logger.d("GroupCloseListener", "group " + groupId + " closed: " + result);
    }
}
