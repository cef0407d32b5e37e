package app.core;

import android.support.annotation.Nullable;

import com.ralnotor.module.group.ActivityInfo;

/**
 * Hears a group's activation as the group service reports it: the open's result (status 1) as the switch
 * result, and the activity info (status 4) with its state; a group already open (status 7) gives both at once.
 * Other statuses are not part of the switch.
 */
public interface GroupActiveCallback extends OnGroupCallback {

    void onSwitchActive(long groupId, int status, @Nullable String msg);

    void onActivityInfo(long groupId, int status, @Nullable ActivityInfo activityInfo);

    @Override
    default void onNext(@Nullable GroupStatusEvent event) {
        if (event == null) {
            return;
        }
        if (event.getStatus() == GroupStatusEvent.STATUS_OPEN) {
            onSwitchActive(event.getGroupId(), event.getResultCode(), null);
        } else if (event.getStatus() == GroupStatusEvent.STATUS_READY) {
            // a group open already: the open stands, with the activity info it has
            onSwitchActive(event.getGroupId(), event.getResultCode(), null);
            if (event.getActivityInfo() != null) {
                onActivityInfo(event.getGroupId(), event.getResultCode(), event.getActivityInfo());
            }
        } else if (event.getStatus() == GroupStatusEvent.STATUS_ACTIVITY) {
            onActivityInfo(event.getGroupId(), event.getResultCode(), event.getActivityInfo());
        }
    }
}
