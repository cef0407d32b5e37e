/*
 * Handles mic invite notifications. The user must already be in live, or must join it, before
 * anything else happens. If the group's activity is not inner, the code opens the mic invite
 * dialog with the group and operator. Otherwise, a missing activity info included, it declines the
 * invite through the device repository.
 */
package com.quavivik.ralnotor.live.notify.action;

import android.content.Context;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.core.notify.BaseNotifyAction;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteMicVo;
import com.quavivik.ralnotor.module.tgroup.ui.InviteVideoDialogActivity;

import app.core.AppState;
import app.core.GroupServiceImpl;
import app.core.Logger;
import app.core.MediaServiceImpl;
import app.core.ServiceLocator;

public class GroupMicUpMeRequestNotifyAction extends BaseNotifyAction<TGroupInviteMicNotifyVo> {

    public GroupMicUpMeRequestNotifyAction(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        ServiceLocator.getInstance().getTaskRepository().subscribeMicInvite(this);
    }

    @Override
    public void onRelease() {
        ServiceLocator.getInstance().getTaskRepository().subscribeInviteMic(this);
    }

    @Override
    public void onNotify(TGroupInviteMicNotifyVo param) {
        if (!hasContext()) {
            Logger.w(TAG, "GroupInviteVideoNotifyAction.inviteVideoNotifyCallBack 未通过check。");
            return;
        }

        long groupId = param.getGroupId();
        // If the user is not in live and joinLive fails, the invite is dropped. It is neither
        // shown nor rejected.
        if (!AppState.getInstance().isInLive() && !MediaServiceImpl.INSTANCE.joinLive(groupId)) {
            Logger.i("INVITED_MIC_VIDEO", "GroupMicUpMeRequestNotifyAction ignore invite mic [join live: false]");
            return;
        }

        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId);
        // A missing ActivityInfo counts as inner. That leads to the rejection branch rather than a
        // dialog.
        final boolean isInner = activityInfo == null || activityInfo.getIsInner();
        if (!isInner) {
            TGroupInviteMicVo livingProcess = new TGroupInviteMicVo();
            livingProcess.setGroupId(groupId);
            // Once hasGroupInfo is true, getGroup is dereferenced directly, so the group must
            // exist in the log repository.
            if (AppState.getInstance().hasGroupInfo()) {
                livingProcess.setGroupName(
                        ServiceLocator.getInstance().getLogRepository().getGroup(groupId).getGroupName());
            }
            livingProcess.setOperator(param.getOperatorUserVo());
            InviteVideoDialogActivity.startMicInvite(context, livingProcess);
        } else {
            // For inner activities, the invite is rejected at once instead of asking the user.
            ServiceLocator.getInstance().getDeviceRepository().rejectInvite(groupId, 
                    1, null);
        }
    }
}
