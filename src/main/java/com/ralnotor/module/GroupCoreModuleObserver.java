package com.ralnotor.module;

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

/**
 * 群组模块的事件，由 Native 侧回调给 GroupCoreModule.addObserver 注册的观察者
 */
public abstract class GroupCoreModuleObserver {

    public abstract void onUserJoined(UserJoinInfo userJoinInfo, Group group);

    public abstract void onUpdateGroupInfo(int op, Group group);

    public abstract void onCreateGroup(Group group);

    public abstract void onDismissGroup(Group group);

    public abstract void onUserLeaved(UserLeaveInfo info, Group group);

    public abstract void onReceiveInviteResult(InviteResultInfo inviteResultInfo, Group group);

    public abstract void onModifyUserIdentity(ModifyUserIdentityInfo info, Group group);

    public abstract void onUserRequestJoin(UserRequestJoinInfo info);

    /** The group's activity changed: mask tells what changed, msgServerId the message it came with. */
    public abstract void onUpdateActivityInfo(int mask, long msgServerId, Group group);

    public abstract void onUpdateGroupPower(Group group);

    public abstract void onReceiveInvite(InviteInfo info);

    public abstract void onUserSwitchActive(UserSwitchActiveInfo info);

    public abstract void onModifyUserGroupNick(ModifyUserGroupNickInfo info);

    public abstract void onLiveStart(UserInfo userInfo, Group group);

    public abstract void onLiveStop(LiveStoppedInfo info, Group group);

    public abstract void onStopUserActivity(int groupId, int activityId, int userId);
}
