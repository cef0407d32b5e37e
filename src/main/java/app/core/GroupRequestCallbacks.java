/*
 * Declares the group contract that implementors fill in: requests that answer through
 * ResultCallback, send methods that pass a typed GroupPackets or PacketTGroup message (mostly with
 * an id), on* handlers that each take a PacketBase.ResponsePacket, and a few synchronous checks.
 * Only the last six methods have bodies. Each of those forwards to an abstract method and keeps no
 * state, so it behaves however the implementor's applyJoinGroup, replyMicInvite, fetchGroupInfo or
 * getChargeStatus behaves. Group ids are int in some methods and long in others, and requestJoin
 * narrows one to the other.
 */
package app.core;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.SparseArray;

import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.business.group.object.GroupStatBaseInfo;
import com.quavivik.ralnotor.business.logic.object.UserRecentListVo;
import com.quavivik.ralnotor.business.tgroup.object.PatchGroupVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteProccessResVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStartLiveVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupCategoryDetailVo;
import com.quavivik.ralnotor.model.business.GroupChargePermissionDetailVo;
import com.quavivik.ralnotor.model.business.GroupLiveUsableTimeVo;
import com.quavivik.ralnotor.model.business.GroupMemberIndexVo;
import com.quavivik.ralnotor.model.business.GroupPropertyVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.InviteEnterGroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecallInfo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.List;
import java.util.Map;

/**
 * Most calls report through ResultCallback. The is* and get*State/Status checks, findMessageByTime,
 * findMessage and listIds return their result directly instead.
 */
public interface GroupRequestCallbacks {
    boolean isNotifyMuted(long groupId);

    /**
     * Like the other send methods it takes no callback and returns nothing, so no result reaches
     * the caller from this call.
     */
    void sendRoleChange(int objectId, GroupPackets.RoleChange request);

    /**
     * Returns its int code directly; the default getJoinStatus returns exactly this value for the
     * same id.
     */
    int getChargeStatus(long groupId);

    @Deprecated
    void queryUserList(int objectId, int subLaneId, ResultCallback<List<TGroupUserListItemVo>> callback);

    void sendQuizAction(int roomId, GroupPackets.QuizAction request);

    void getDeviceList(int groupId, ResultCallback<Integer> callback);

    /**
     * Same parameter and callback types as fetchGroups; only the method name tells them
     * apart.
     */
    void saveGroups(List<PatchGroupVo> listPatch, ResultCallback<List<GroupVo>> callback);

    /**
     * The overload is chosen by the second argument: an int picks this abstract query answering
     * GroupStatBaseInfo, and a boolean picks the default that forwards to fetchGroupInfo. An int
     * group id still reaches the long overload by widening, as in getGroupInfo(5, true, cb).
     */
    void getGroupInfo(int groupId, int type, ResultCallback<GroupStatBaseInfo> callback);

    void loadProtectionConfig(long groupId, ResultCallback<ProtectionConfigVo> callback);

    void queryInvite(String appId, long groupId, ResultCallback<InviteEnterGroupVo> callback);

    void clearCache();

    /**
     * Each on* handler takes the raw PacketBase.ResponsePacket, not a decoded value. Numbered ones
     * such as onFailure2 and onFailure3 share one signature, so the caller alone decides which one
     * runs.
     */
    void onFailure2(PacketBase.ResponsePacket response);

    void applyJoinGroup(int groupId, String extraWord, ResultCallback<String> callback);

    void markVoicePlayed(int groupId, int serverMsgId);

    /**
     * The only method here that needs an Android Context. Its four Strings come in title, content,
     * url, image order, and the compiler cannot catch a swap among them.
     */
    void shareGroup(Context context, String shareTitle, String shareContent, String shareUrl, String shareImgUrl, ResultCallback<String> callback);

    void fetchChargePermission(ResultCallback<GroupChargePermissionDetailVo> callback);

    void sendGroupNotice(int roomId, GroupPackets.GroupNotice request);

    void sendSettingChange(int objectId, GroupPackets.SettingChange request);

    void removeIds(List<Integer> listIds);

    void queryCountByList(int objectId, List<Integer> listIds, ResultCallback<Integer> callback);

    void sendPermissionChange(int objectId, GroupPackets.PermissionChange request);

    /**
     * Returns the MessageVo directly. time is an int and type a long, so an int can go to either
     * by widening, but a long cannot go to time.
     */
    MessageVo findMessageByTime(long groupId, int time, long type);

    void checkJoined(String token, int groupId, int userId, ResultCallback<Boolean> callback);

    void sendMemberUpdate(int roomId, GroupPackets.MemberUpdate request);

    void sendBanChange(int role, GroupPackets.BanChange request);

    void evictGroup(int groupId);

    void onError(PacketBase.ResponsePacket response);

    void searchGroupUsers(long groupId, String searchText, ResultCallback<List<TGroupUserVo>> callback);

    void queryMuteUserIds(int groupId, ResultCallback<List<Integer>> callback);

    void removeGroup(int patchId);

    void removeMember(int groupId, int userId, ResultCallback<Integer> callback);

    void queryConversations(ResultCallback<List<ConversationVo>> callback);

    /**
     * The default getGroupInfo(long, boolean, ...) forwards its arguments here unchanged.
     */
    void fetchGroupInfo(long groupId, boolean full, ResultCallback<GroupBaseInfo> callback);

    void getViewersCount(int groupId, ResultCallback<Integer> callback);

    /**
     * Same signature as isJoined, but they are separate abstract methods, so an implementor may
     * answer them differently.
     */
    boolean isMember(long groupId);

    void queryUnread(long groupId, ResultCallback<Integer> callback);

    void queryGroupProperty(int categoryId, ResultCallback<GroupPropertyVo> callback);

    void queryRecentUsers(ResultCallback<UserRecentListVo> callback);

    void onTimeout(PacketBase.ResponsePacket response);

    void queryCountByText(long groupId, int objectId, String request, ResultCallback<Integer> callback);

    void subscribe(ResultCallback<List<GroupCategoryDetailVo>> callback);

    void loadUnversionedInfo(int groupId, ResultCallback<Boolean> callback);

    void leaveGroup(long groupId);

    void queryGroupState(int groupId, ResultCallback<Integer> callback);

    /**
     * The default rejectInvite forwards here with replyType unchanged.
     */
    void replyMicInvite(long groupId, int replyType, ResultCallback<Integer> callback);

    /**
     * The user's answer to an invitation onto video (1 accept, 2 refuse), as the mic one's goes.
     */
    void replyVideoInvite(long groupId, int replyType, ResultCallback<Integer> callback);

    void onTerminate(PacketBase.ResponsePacket response);

    void refresh();

    void requestActiveOnMic(int groupId, ResultCallback<Integer> callback);

    void setMemberIdentity(int groupId, int userId, int identity, ResultCallback<String> callback);

    /**
     * Both lists arrive together in one android.support.v4.util.Pair and are read through its
     * first and second fields.
     */
    void fetchMembers(int groupId, boolean isSmallGroup, ResultCallback<Pair<List<String>, List<GroupMemberIndexVo>>> callback);

    void clearPending(int groupId);

    void onFailure3(PacketBase.ResponsePacket response);

    void onServerError(PacketBase.ResponsePacket response);

    void processGroupInvite(int groupId, int inviteUserId, int flag, int objectId, String recvName, ResultCallback<TGroupInviteProccessResVo> callback);

    void sendGroupAction(GroupPackets.GroupAction request);

    void sendLeaveAction(int groupId, GroupPackets.LeaveAction request);

    void sendLiveEvent(long groupId, PacketTGroup.LiveEvent request);

    void sendGroupNotify(long groupId, PacketTGroup.GroupNotify request);

    /**
     * Six positional arguments precede the callback, four of them String, so a misplaced id of the
     * same type compiles without error.
     */
    void updateGroup(int orgId, String categoryId, int categoryId2, String userId, String providerId, String classId, ResultCallback<GroupVo> callback);

    void checkCode(int groupId, String nickName, int groupId2, ResultCallback<Boolean> callback);

    void queryEvaluated(int groupId, int userId, ResultCallback<Boolean> callback);

    void queryNameById(String roomId, int recvId, ResultCallback<String> callback);

    /**
     * The two long arguments sit side by side with the same type, so the compiler won't flag them
     * if they are swapped.
     */
    MessageVo findMessage(int appId, long groupId, long groupId2);

    void onCancel2(PacketBase.ResponsePacket response);

    void sendLiveStatus(long groupId, PacketTGroup.LiveStatus request);

    void onSuccessAck(PacketBase.ResponsePacket response);

    void onError2(PacketBase.ResponsePacket response);

    void onError3(PacketBase.ResponsePacket response);

    /**
     * serverMsgId is a long here, while markVoicePlayed takes it as an int.
     */
    void recallGroupMessage(long groupId, long serverMsgId, int identity, ResultCallback<Boolean> callback);

    void queryGroup(int patchId, ResultCallback<GroupVo> callback);

    void fetchGroups(List<PatchGroupVo> groupId, ResultCallback<List<GroupVo>> callback);

    void sendDeleteAction(int groupId, GroupPackets.DeleteAction request);

    void onRetry(PacketBase.ResponsePacket response);

    void sendCreateAction(int groupId, GroupPackets.CreateAction request);

    void sendUpdateAction(int objectId, GroupPackets.UpdateAction request);

    /**
     * Ten arguments precede the callback: four int, five String and one boolean. A misplaced value
     * of the same type compiles silently, so match them by position against this declaration.
     */
    void createGroup(String bookId, int categoryId, int objectId, int categoryId2, int recvId, String classId, String cover, String userId, boolean bookId2, String tabId, ResultCallback<GroupVo> callback);

    /**
     * Returns directly, whereas queryMuteUserIds delivers its list through a callback.
     */
    List<Integer> listIds();

    /**
     * Results come in a SparseArray, so each RecallInfo is keyed by an int, while groupId and
     * endTime are longs.
     */
    void fetchGroupRecalls(long groupId, long endTime, ResultCallback<SparseArray<RecallInfo>> callback);

    void onResponseError(PacketBase.ResponsePacket response);

    void queryGroupUsers(int groupId, List<Integer> listIds, ResultCallback<List<TGroupUserVo>> callback);

    void onCancel(PacketBase.ResponsePacket response);

    void queryTotal(int groupId, ResultCallback<Integer> callback);

    void onFailure(PacketBase.ResponsePacket response);

    void submitRequest(int categoryId, int userId, int objectId, int recvId, String tabId, ResultCallback<Integer> callback);

    void queryLiveUsableTime(long groupId, ResultCallback<GroupLiveUsableTimeVo> callback);

    void stopLive(int groupId, ResultCallback<Integer> callback);

    void searchMembers(long groupId, String keyword, Map<Integer, String> avatarUrls, ResultCallback<List<GroupMemberIndexVo>> callback);

    void startLive(int orgId, TGroupStartLiveVo request, ResultCallback<Integer> callback);

    void onCancelRetry(PacketBase.ResponsePacket response);

    void onPartialError(PacketBase.ResponsePacket response);

    void onUnknownError(PacketBase.ResponsePacket response);

    void sendMuteChange(int recvId, GroupPackets.MuteChange request);

    void onTimeout2(PacketBase.ResponsePacket response);

    void sendJoinAction(int userId, GroupPackets.JoinAction request);

    void sendInviteAction(int roomId, GroupPackets.InviteAction request);

    /**
     * Invites the users into the group; the result is the group's id.
     */
    void inviteUsers(int groupId, List<Integer> userIds, ResultListener<Integer> callback);

    /**
     * The third value is a double, the only floating-point parameter in this interface.
     */
    void checkAmount(int state, String receiverName, double providerId, ResultCallback<Boolean> callback);

    void sendLiveRecord(long groupId, PacketTGroup.LiveRecord request);

    void fetchGroupCreator(String token, int groupId, int userId, ResultCallback<Boolean> callback);

    void sendGroupRequest(int groupId, GroupPackets.GroupRequest request);

    void sendMemberEvent(long groupId, PacketTGroup.MemberEvent request);

    /**
     * userId is a long here, while setMemberIdentity and removeMember take an int userId.
     */
    void setGroupUserNickName(long groupId, long userId, String nickName, ResultCallback<Integer> callback);

    /** Sets the group's announcement as the signed-in user; the answer is 0 once it is published. */
    void setGroupAnnouncement(long groupId, String text, ResultCallback<Integer> callback);

    void sendGroupEvent(long groupId, GroupPackets.GroupEvent request);

    void sendTransferAction(int groupId, GroupPackets.TransferAction request);

    void sendGroupUpdate(int categoryId, GroupPackets.GroupUpdate request);

    boolean isJoined(long groupId);

    /**
     * True once a join application for the group was sent and not cleared.
     */
    boolean isApplying(long groupId);

    boolean isJoinLimitReached(long groupId);

    boolean isMicForbidden(long groupId);

    /**
     * 1 after an application the server took, 2 when it refused the user, else 0.
     */
    int getJoinState(long groupId);

    void setGroupId(int groupId);

    void notifyDeviceOn(int groupId);

    void notifyDeviceOff(int groupId);

    void deleteInviteMessages(long groupId);

    /**
     * Returns getChargeStatus's value, not getJoinState's. The two are separate methods and may
     * give different codes for the same group.
     */
    default int getJoinStatus(long groupId) {
        return getChargeStatus(groupId);
    }

    /**
     * Forwards unchanged to applyJoinGroup, so it behaves just as that call does.
     */
    default void applyJoin(int groupId, String extraWord, ResultCallback<String> callback) {
        applyJoinGroup(groupId, extraWord, callback);
    }

    /**
     * Calls applyJoinGroup with the same three arguments, so for equal input its result matches
     * applyJoin's.
     */
    default void sendInvite(int groupId, String extraWord, ResultCallback<String> callback) {
        applyJoinGroup(groupId, extraWord, callback);
    }

    /**
     * The long id is cast to int, which keeps only the low 32 bits: 42L stays 42, but 4294967297L
     * becomes 1. Ids past Integer.MAX_VALUE therefore reach applyJoinGroup as a different number.
     */
    default void requestJoin(long groupId, String extraWord, ResultCallback<String> callback) {
        applyJoinGroup((int) groupId, extraWord, callback);
    }

    /**
     * Forwards to replyMicInvite, never to replyVideoInvite, and passes replyType unchanged, so
     * the reply sent is whatever value the caller gives.
     */
    default void rejectInvite(long groupId, int replyType, ResultCallback<Integer> callback) {
        replyMicInvite(groupId, replyType, callback);
    }

    /**
     * Forwards to fetchGroupInfo unchanged; the int overload above explains how a call picks
     * between the two.
     */
    default void getGroupInfo(long groupId, boolean full, ResultCallback<GroupBaseInfo> callback) {
        fetchGroupInfo(groupId, full, callback);
    }
}
