package app.core;

import android.app.Activity;

/**
 * One request to share a group: the activity that shows the share popup, the group's id and name.
 */
public final class GroupShareVo {
    private final Activity activity;
    private final int groupId;
    private final String groupName;

    public GroupShareVo(Activity activity, int groupId, String groupName) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
