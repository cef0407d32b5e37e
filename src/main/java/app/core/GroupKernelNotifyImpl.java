/*
 * Reacts to group events from the core module observer, and acts on only three of them. An invite
 * result writes a local join message, marked read, when the current user's identity is 1 to 4. An
 * activity update reconciles gaps in the group chat's messages and stores the activity state. It
 * also passes the mask bits on to the task, order and wallet repositories. A power update
 * unsubscribes a speaker by group id. All storage goes through repositories reached from
 * ServiceLocator's shared instance.
 */
package app.core;

import android.support.annotation.Nullable;

import com.ralnotor.module.GroupCoreModuleObserver;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.InviteInfo;
import com.ralnotor.module.group.InviteResultInfo;
import com.ralnotor.module.group.LiveStoppedInfo;
import com.ralnotor.module.group.ModifyUserGroupNickInfo;
import com.ralnotor.module.group.ModifyUserIdentityInfo;
import com.ralnotor.module.group.UserInfo;
import com.ralnotor.module.group.UserJoinInfo;
import com.ralnotor.module.group.UserLeaveInfo;
import com.ralnotor.module.group.UserRequestJoinInfo;
import com.ralnotor.module.group.UserSwitchActiveInfo;
import com.quavivik.ralnotor.business.logic.object.MessageSlipInfo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.group.TGroupBaseActiveInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupLiveInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback gets nullable arguments, and the empty overrides ignore their events.
 */
public final class GroupKernelNotifyImpl extends GroupCoreModuleObserver {

    @Override
    public void onUserJoined(@Nullable UserJoinInfo userJoinInfo, @Nullable Group group) {
    }

    @Override
    public void onUpdateGroupInfo(int op, @Nullable Group group) {
    }

    @Override
    public void onCreateGroup(@Nullable Group group) {
    }

    @Override
    public void onDismissGroup(@Nullable Group group) {
    }

    @Override
    public void onUserLeaved(@Nullable UserLeaveInfo info, @Nullable Group group) {
    }

    @Override
    public void onReceiveInviteResult(@Nullable InviteResultInfo inviteResultInfo, @Nullable Group group) {
        Logger.d("GroupKernelNotifyImpl", "onReceiveInviteResult...");
        // A null result is logged and ignored, since every field of the message built below comes
        // from it.
        if (inviteResultInfo == null) {
            Logger.e("inviteResultInfo == null");
            return;
        }
        // A missing group, self info or user gives a null user, which becomes identity 0xff below
        // and so skips the message.
        UserInfo userInfo = group == null || group.getSelfInfo() == null ? null : group.getSelfInfo().getUser();
        short identity = userInfo == null ? (short) 0xff : userInfo.getIdentity();
        // Only identities 1, 2, 3 and 4 write the message. For example, 0 or 0xff fall through and
        // nothing is saved.
        if (identity == 1 || identity == 3 || identity == 4 || identity == 2) {
            try {
                // The stored join message for this group and user supplies the content that the
                // invite id and info are parsed from. Any exception in the lookup, parsing or
                // saving is printed and swallowed.
                MessageVo message = ServiceLocator.getInstance().getLiveRepository().findMessage(
                        MessageVo.CATEGORY.OneJoinToMyGroup.getValue(), MessageVo.DOMAIN.Group.getValue(), inviteResultInfo.getGroupId(),
                        MessageVo.DOMAIN.User.getValue(), inviteResultInfo.getUserId());
                MessageVo msgVo = new MessageVo();
                msgVo.setFromDomain(MessageVo.DOMAIN.User);
                msgVo.setFromId(inviteResultInfo.getUserId());
                msgVo.setToDomain(MessageVo.DOMAIN.Group);
                msgVo.setToId(inviteResultInfo.getGroupId());
                msgVo.setSubjectDomain(MessageVo.DOMAIN.Group);
                msgVo.setSubjectId(inviteResultInfo.getGroupId());
                msgVo.setCategory(MessageVo.CATEGORY.OneJoinToMyGroup);
                msgVo.setReadStatus(MessageVo.READSTATUS.Read);
                String from = InviteJsonUtil.parseInfo(message.getContent());
                long msgId = InviteJsonUtil.parseInviteId(message.getContent());
                msgVo.setContentBy(1);
                // The rebuilt content holds the parsed id and info plus the value 1, the same
                // value given to setContentBy. It is saved as read and successfully sent.
                msgVo.setContent(InviteJsonUtil.buildInvite(msgId, from, 1));
                msgVo.setContentType(5);
                msgVo.setSubSn(MessageVo.SUBSN.LOCALOTHEROPERATION.getValue());
                // The creation time comes from PreferenceStore's current local time, not straight
                // from the system clock.
                msgVo.setCreateTime(PreferenceStore.getInstance().getCurrentLocalTime());
                msgVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
                ServiceLocator.getInstance().getLiveRepository().saveMessage(msgVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onModifyUserIdentity(@Nullable ModifyUserIdentityInfo info, @Nullable Group group) {

    }

    @Override
    public void onUserRequestJoin(@Nullable UserRequestJoinInfo info) {
    }

    @Override
    public void onUpdateActivityInfo(int mask, long msgServerId, @Nullable Group group) {
        Logger.d("GroupKernelNotifyImpl", "onUpdateActivityInfo...");
        // Without group info there is no group id, so none of the updates below run.
        if (group == null || group.getInfo() == null) {
            return;
        }
        int groupId = group.getInfo().getGroupId();
        // msgServerId is the group's last message: the ids missing below it locally become a slip, which the chat fills.
        ServiceLocator.getInstance().getFeedRepository().setMessageFlags(MessageVo.CATEGORY.GroupChat.getValue(),
                MessageVo.DOMAIN.Group.getValue(), groupId, msgServerId, Integer.MAX_VALUE, false, false);

        // A value of -1 means the activity info is missing. Only state 0 starts the slip lookup
        // and message fetch.
        int activityState = group.getActivity() != null && group.getActivity().getInfo() != null ? group.getActivity().getInfo().getActivityState() : -1;
        if (activityState == 0) {
            // The slip message is looked up with msgServerId as both bounds. It is held in a final
            // variable so the callback can use it.
            MessageVo slipMessageVo = ServiceLocator.getInstance().getDeviceRepository().findMessage(groupId, msgServerId, msgServerId);
            final MessageVo finalSlipMessageVo = slipMessageVo;
            // The fetch reports through the callback, so the steps after this block never use its
            // result.
            ServiceLocator.getInstance().getLiveRepository().fetchGroupMessage(groupId, new DataCallback<MessageVo>() {
                @Override
                public void onSuccess(MessageVo messageVo) {
                    if (null == messageVo) {
                        return;
                    }
                    List<MessageVo> msgVos = new ArrayList<MessageVo>();
                    MessageSlipInfo slipInfo = ServiceLocator.getInstance().getFeedRepository().buildSlipInfo(finalSlipMessageVo);
                    // Without slip info, a successful fetch caches nothing and sends no
                    // notification, while a failure always notifies.
                    if (slipInfo != null) {
                        long startMsgId = slipInfo.getStartMessageServerId();
                        long endMsgId = slipInfo.getEndMessageServerId();
                        // A slip whose start and end ids are equal is deleted. Otherwise, when
                        // msgServerId is above 1, its content is rewritten as msgServerId-1, an
                        // underscore, then the end id: msgServerId 50 with end 80 gives "49_80".
                        // When msgServerId is 1 or less, the slip is left as it is and is not
                        // cached again.
                        if (startMsgId == endMsgId) {
                            ServiceLocator.getInstance().getLiveRepository().deleteMessage(finalSlipMessageVo);
                        } else if (msgServerId > 1) {
                            finalSlipMessageVo.setContent(String.valueOf(msgServerId - 1) + "_" + endMsgId);
                            msgVos.add(finalSlipMessageVo);
                        }
                        // The fetched message is marked read and cached together with any
                        // rewritten slip. It is then saved through the order repository, and the
                        // group chat is notified.
                        messageVo.setReadStatus(MessageVo.READSTATUS.Read);
                        msgVos.add(messageVo);
                        ServiceLocator.getInstance().getLiveRepository().cacheMessages(msgVos);
                        ServiceLocator.getInstance().getOrderRepository().saveMessage(messageVo);

                        ServiceLocator.getInstance().getWalletRepository().notifyKeyedBoolean(
                                MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), groupId);
                    }
                }

                @Override
                public void onFailure(Integer result, String resultMsg) {
                    ServiceLocator.getInstance().getWalletRepository().notifyKeyedBoolean(
                            MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), groupId);
                }
            });
        }

        // Active info is saved only for a positive group id with a known state of 0 or above. A
        // state of -1 leaves the stored info as it was.
        TGroupBaseActiveInfoVo activeInfo = new TGroupBaseActiveInfoVo();
        if (groupId > 0) {
            int activityStateTemp = group.getActivity() != null && group.getActivity().getInfo() != null ? group.getActivity().getInfo().getActivityState() : -1;
            if (activityStateTemp > -1) {
                activeInfo.setGroupId(groupId);
                activeInfo.setStatus(group.getActivity() != null && group.getActivity().getInfo() != null ? group.getActivity().getInfo().getActivityState() : null);
                Logger.d("GroupActiveUpdate", "logicHandleGroupActiveInfo: setGroupActiveInfo: active status " + activeInfo.getStatus());
                ServiceLocator.getInstance().getAdRepository().saveActiveInfo(groupId, activeInfo);
            }
        }

        // These four calls run for every group that has info, whatever the activity state or mask.
        ServiceLocator.getInstance().getTaskRepository().handleCode(mask);
        ServiceLocator.getInstance().getOrderRepository().markConversationRead(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), groupId);
        ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
        ServiceLocator.getInstance().getTaskRepository().subscribeLive(groupId);
        // Bit 0 of the mask unsubscribes the layout, and bit 0x8000 sends the live content id. A
        // mask of 0x8001 does both, and a mask of 0 does neither.
        if ((mask & 1) == 1) {
            ServiceLocator.getInstance().getTaskRepository().unsubscribeLayout(groupId);
        }
        // live info changed
        if ((mask & 0x8000) == 0x8000) {
            GroupLiveInfoChangedVo groupLiveInfoChangedVo = new GroupLiveInfoChangedVo();
            TGroupLiveInfoVo groupLiveInfoVo = new TGroupLiveInfoVo();
            // The live info id is null when the activity, its info or its live info is absent.
            groupLiveInfoVo.setId(group.getActivity() == null || group.getActivity().getInfo() == null ||
                group.getActivity().getInfo().getLiveInfo() == null ? null : group.getActivity().getInfo().getLiveInfo().getContentId());
            groupLiveInfoChangedVo.setGroupId(groupId);
            groupLiveInfoChangedVo.setGroupLiveInfoVo(groupLiveInfoVo);
            ServiceLocator.getInstance().getTaskRepository().onLiveInfoChanged(groupLiveInfoChangedVo);
        }
    }

    @Override
    public void onUpdateGroupPower(@Nullable Group group) {
        Logger.d("GroupKernelNotifyImpl", "groupId = " + (group == null || group.getInfo() == null ? null : group.getInfo().getGroupId()));
        // Without group info, the speaker unsubscribe is sent for group 0.
        ServiceLocator.getInstance().getTaskRepository().unsubscribeSpeaker2(group == null || group.getInfo() == null ? 0L : group.getInfo().getGroupId());
    }

    @Override
    public void onReceiveInvite(@Nullable InviteInfo info) {
    }

    @Override
    public void onUserSwitchActive(@Nullable UserSwitchActiveInfo info) {
    }

    @Override
    public void onModifyUserGroupNick(@Nullable ModifyUserGroupNickInfo info) {

    }

    @Override
    public void onLiveStart(@Nullable UserInfo userInfo, @Nullable Group group) {
    }

    @Override
    public void onLiveStop(@Nullable LiveStoppedInfo info, @Nullable Group group) {
    }

    @Override
    public void onStopUserActivity(int groupId, int activityId, int userId) {

    }
}
