/*
 * Shows a video invite dialog to the logged-in user. Invites reach it from two sources: direct
 * invite notifications through onNotify, and mic state changes carrying a group id through
 * onObservableChanged. In both cases the code builds a TGroupInviteVideoVo with the group, the
 * target user and the operator. It starts InviteVideoDialogActivity only if the app is already in
 * live or joinLive for that group succeeds. For the mic-state path, the group's active users are
 * loaded off the main thread first. The dialog is then raised on the main thread, and only when
 * the current user is flagged as invited. onStart registers both sources, and onRelease removes
 * the mic-state observer with deleteObserver.
 */
package com.quavivik.ralnotor.live.notify.action;

import android.content.Context;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.GroupSelfInfoMvInvite;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupActiveUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.core.notify.BaseNotifyAction;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.object.TGroupInviteVideoVo;
import com.quavivik.ralnotor.module.tgroup.ui.InviteVideoDialogActivity;

import java.util.List;
import java.util.Observable;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import app.core.AccountLoginManager;
import app.core.AppState;
import app.core.ExecutorManager;
import app.core.GroupServiceImpl;
import app.core.Logger;
import app.core.MediaServiceImpl;
import app.core.MicListPresenter;
import app.core.RxSchedulers;
import app.core.ServiceLocator;

public class GroupInviteVideoNotifyAction extends BaseNotifyAction<TGroupInviteVideoNotifyVo> {

    public GroupInviteVideoNotifyAction(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        ServiceLocator.getInstance().getTaskRepository().subscribeInviteVideo(this);
        // This registration lets the action react to mic state changes as well as to direct invite
        // notifications.
        ServiceLocator.getInstance().getTaskRepository().getMicState().addObserver(this);
    }

    @Override
    public void onRelease() {
        ServiceLocator.getInstance().getTaskRepository().subscribeVideoInvite(this);
        ServiceLocator.getInstance().getTaskRepository().getMicState().deleteObserver(this);
    }

    @Override
    public void onNotify(TGroupInviteVideoNotifyVo param) {
        handleInviteVideoNotify(param);
    }

    public void handleInviteVideoNotify(TGroupInviteVideoNotifyVo notifyVo) {

        if (!hasContext()) {
            Logger.w(TAG, "GroupInviteVideoNotifyAction.inviteVideoNotifyCallBack 未通过check。");
            return;
        }
        // The affected user is dereferenced without a check, so notifications must carry one.
        TGroupUserVo selfUser = notifyVo.getAffectedUser();
        // Invites aimed at other users are ignored without logging.
        if (selfUser.getUid() == AccountLoginManager.getInstance().getUserId()) {
            GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(notifyVo.getGroupId());
            TGroupInviteVideoVo livingProcess = new TGroupInviteVideoVo();
            livingProcess.setAffectedUser(selfUser);
            livingProcess.setOperator(notifyVo.getOperator());
            livingProcess.setGroupId(notifyVo.getGroupId());
            // If the group is not in the log repository, the group name is left unset and the
            // dialog still opens.
            if (groupVo != null) {
                livingProcess.setGroupName(groupVo.getGroupName());
            }

            // joinLive is called only when not already in live, because the || stops at the first
            // true value. If it returns false, the invite is logged and dropped.
            if (AppState.getInstance().isInLive() || MediaServiceImpl.INSTANCE.joinLive(livingProcess.getGroupId())) {
                InviteVideoDialogActivity.startVideoInvite(context, livingProcess);
            } else {
                Logger.i("INVITED_MIC_VIDEO", "GroupInviteVideoNotifyAction ignore invite video [join live: false]");
            }
        }
    }


    @Override
    public void onObservableChanged(Observable observable, Object data) {
        super.onObservableChanged(observable, data);

        if (!hasContext()) {
            Logger.w(TAG, "GroupInviteVideoNotifyAction.selfInfoObserver 未通过check。");
            return;
        }
        // Only an Integer group id above 0 is handled. Any other payload, or an id of 0 or less,
        // is ignored.
        if (data instanceof Integer) {
            int nGroupID = (int) data;
            if (nGroupID > 0) {
                GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(nGroupID);
                if (groupVo != null) {
                    GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(Long.valueOf(nGroupID));
                    GroupSelfInfoMvInvite mvInvite = null;
                    if (selfInfo != null) {
                        mvInvite = selfInfo.getMvInviteInfo();
                    }
                    UserInfo self = null;
                    if (mvInvite != null) {
                        self = mvInvite.getUser();
                    }

                    // An invite id of 0 counts as no pending invite, so the active-user lookup is
                    // skipped.
                    if (mvInvite != null && mvInvite.getInviteId() != 0) {
                        // These final copies let the anonymous Observer below read the invite, its
                        // user and the group id.
                        final GroupSelfInfoMvInvite inviteFinal = mvInvite;
                        final UserInfo selfFinal = self;

                        final int groupId = nGroupID;
                        // The load runs on the fixed pool scheduler, and results come back on the
                        // main thread, where the dialog activity is started.
                        MicListPresenter.observeActiveUsers(nGroupID)
                                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                                .observeOn(RxSchedulers.mainThread())
                                .subscribe(new Observer<List<TGroupActiveUserVo>>() {

                                    Disposable mDisposable;

                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                        mDisposable = d;
                                    }

                                    @Override
                                    public void onNext(@NonNull List<TGroupActiveUserVo> userVos) {
                                        handleActiveUsers(userVos);
                                    }

                                    // Errors are logged; a failed lookup shows no dialog.
                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        Logger.w(TAG, "GroupInviteVideoNotifyAction observeActiveUsers failed: " + e);
                                    }

                                    @Override
                                    public void onComplete() {
                                        // mDisposable was stored in onSubscribe. It is disposed
                                        // once the stream completes.
                                        mDisposable.dispose();
                                    }

                                    public void handleActiveUsers(@NonNull List<TGroupActiveUserVo> activeUsers) {


                                        // The loop stops at the first entry flagged isInviteVideo
                                        // whose uid equals the logged-in user, so each emission
                                        // raises at most one dialog.
                                        for (TGroupActiveUserVo tGroupActiveUserVo : activeUsers) {

                                            if (tGroupActiveUserVo.isInviteVideo()) {

                                                if (tGroupActiveUserVo.getUid() == AccountLoginManager.getInstance()
                                                        .getUserId()) {
                                                    TGroupInviteVideoVo livingProcess = new TGroupInviteVideoVo();
                                                    livingProcess.setAffectedUser(tGroupActiveUserVo);
                                                    TGroupUserVo inviteUser = new TGroupUserVo();
                                                    // The operator's account and nicknames come from the
                                                    // invite's user, so that user must be non-null here.
                                                    // The uid is taken from the invite id, cast to int.
                                                    inviteUser.setAcc(selfFinal.getAccount());
                                                    inviteUser.setUid((int) inviteFinal.getInviteId());
                                                    inviteUser.setGnick(selfFinal.getGroupNick());
                                                    inviteUser.setNick(selfFinal.getUserNick());
                                                    livingProcess.setOperator(inviteUser);
                                                    livingProcess.setGroupId(groupId);
                                                    // groupVo was checked for null before the
                                                    // subscription and is captured here from the
                                                    // enclosing method.
                                                    livingProcess.setGroupName(groupVo.getGroupName());

                                                    // The join rule is the same as in
                                                    // handleInviteVideoNotify: joinLive runs only when
                                                    // not already in live, and a false result drops the
                                                    // invite.
                                                    if (AppState.getInstance().isInLive()
                                                            || MediaServiceImpl.INSTANCE
                                                            .joinLive(livingProcess.getGroupId())) {
                                                        InviteVideoDialogActivity
                                                                .startVideoInvite(context, livingProcess);
                                                    } else {
                                                        Logger.i("INVITED_MIC_VIDEO",
                                                                "GroupInviteVideoNotifyAction ignore invite video [join live: false]");
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }
}
