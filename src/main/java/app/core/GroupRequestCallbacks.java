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
 * Most calls report through ResultCallback. hasPermission, countMembers, isGroupMember,
 * findMessageByTime, findMessage and listIds return their result directly instead.
 */
public interface GroupRequestCallbacks {
    boolean hasPermission(long recvId);

    void sendRoleChange(int objectId, GroupPackets.RoleChange request);

    int countMembers(long groupId);

    @Deprecated
    void queryUserList(int objectId, int subLaneId, ResultCallback<List<TGroupUserListItemVo>> callback);

    void sendQuizAction(int roomId, GroupPackets.QuizAction request);

    void queryLevel(int objectId, ResultCallback<Integer> callback);

    /**
     * Same parameter and callback types as queryGroupsByPatch; only the method name tells them
     * apart.
     */
    void queryPatchedGroups(List<PatchGroupVo> listPatch, ResultCallback<List<GroupVo>> callback);

    void queryStatInfo(int orgId, int timestamp, ResultCallback<GroupStatBaseInfo> callback);

    void queryProtection(long groupId, ResultCallback<ProtectionConfigVo> callback);

    void queryInvite(String appId, long groupId, ResultCallback<InviteEnterGroupVo> callback);

    void clearCache();

    /**
     * The numbered hooks (onFailure2, onFailure3, onError2, onError3, onTimeout2, onCancel2) all
     * take the same ResponsePacket. Which one runs depends only on the method called.
     */
    void onFailure2(PacketBase.ResponsePacket response);

    void queryText(int roomId, String userId, ResultCallback<String> callback);

    void setPair(int roomId, int number);

    /**
     * The four share Strings are positional: title, content, url, image url. A Context is needed
     * as the first argument.
     */
    void shareGroup(Context context, String shareTitle, String shareContent, String shareUrl, String shareImgUrl, ResultCallback<String> callback);

    void queryCharge(ResultCallback<GroupChargePermissionDetailVo> callback);

    void sendGroupNotice(int roomId, GroupPackets.GroupNotice request);

    void sendSettingChange(int objectId, GroupPackets.SettingChange request);

    void removeIds(List<Integer> listIds);

    void queryCountByList(int objectId, List<Integer> listIds, ResultCallback<Integer> callback);

    void sendPermissionChange(int objectId, GroupPackets.PermissionChange request);

    /**
     * time is an int and type a long. An int value converts to long silently, so a swapped pair
     * still compiles.
     */
    MessageVo findMessageByTime(long groupId, int time, long type);

    void checkName(String appId, int orgId, int userId, ResultCallback<Boolean> callback);

    void sendMemberUpdate(int roomId, GroupPackets.MemberUpdate request);

    void sendBanChange(int role, GroupPackets.BanChange request);

    void removeGroupById(int categoryId);

    void onError(PacketBase.ResponsePacket response);

    void queryUsersByName(long groupId, String categoryId, ResultCallback<List<TGroupUserVo>> callback);

    void queryIdList(int groupId, ResultCallback<List<Integer>> callback);

    void removeGroup(int patchId);

    void queryPairCount(int objectId, int recvId, ResultCallback<Integer> callback);

    void queryConversations(ResultCallback<List<ConversationVo>> callback);

    /**
     * The second argument is a boolean flag, not a numeric id.
     */
    void queryBaseInfo(int roomId, boolean orgId, ResultCallback<GroupBaseInfo> callback);

    void queryCount(int groupId, ResultCallback<Integer> callback);

    boolean isGroupMember(long groupId);

    void queryUnread(long groupId, ResultCallback<Integer> callback);

    void queryGroupProperty(int categoryId, ResultCallback<GroupPropertyVo> callback);

    void queryRecentUsers(ResultCallback<UserRecentListVo> callback);

    void onTimeout(PacketBase.ResponsePacket response);

    void queryCountByText(long groupId, int objectId, String request, ResultCallback<Integer> callback);

    void queryCategories(ResultCallback<List<GroupCategoryDetailVo>> callback);

    void checkState(int recvId, ResultCallback<Boolean> callback);

    void leaveGroup(long groupId);

    void queryCountById(int id, ResultCallback<Integer> callback);

    void queryCountByTime(long groupId, int objectId, ResultCallback<Integer> callback);

    void onTerminate(PacketBase.ResponsePacket response);

    void refresh();

    void queryIndex(int groupId, ResultCallback<Integer> callback);

    void queryString(int request, int key, int value, ResultCallback<String> callback);

    /**
     * The result pairs a List<String> with a List<GroupMemberIndexVo>; the support Pair exposes
     * them as first and second.
     */
    void queryPairedIndex(int recvId, boolean groupId, ResultCallback<Pair<List<String>, List<GroupMemberIndexVo>>> callback);

    void removeMember(int groupId);

    void onFailure3(PacketBase.ResponsePacket response);

    void onServerError(PacketBase.ResponsePacket response);

    void processInvite(int orgId, int recvId, int flag, int objectId, String recvName, ResultCallback<TGroupInviteProccessResVo> callback);

    /**
     * The only sender here with no id argument.
     */
    void sendGroupAction(GroupPackets.GroupAction request);

    void sendLeaveAction(int groupId, GroupPackets.LeaveAction request);

    /**
     * The PacketTGroup senders take a long group id, while most GroupPackets senders take an int.
     */
    void sendLiveEvent(long groupId, PacketTGroup.LiveEvent request);

    void sendGroupNotify(long groupId, PacketTGroup.GroupNotify request);

    /**
     * Six id-like arguments, four of them Strings, so a positional mix-up between them compiles.
     */
    void updateGroup(int orgId, String categoryId, int categoryId2, String userId, String providerId, String classId, ResultCallback<GroupVo> callback);

    void checkCode(int groupId, String nickName, int groupId2, ResultCallback<Boolean> callback);

    void checkFlag(int state, int flag, ResultCallback<Boolean> callback);

    void queryNameById(String roomId, int recvId, ResultCallback<String> callback);

    /**
     * Both trailing parameters are long, and int arguments widen into them, so their order is not
     * checked by the compiler.
     */
    MessageVo findMessage(int appId, long groupId, long groupId2);

    void onCancel2(PacketBase.ResponsePacket response);

    void sendLiveStatus(long groupId, PacketTGroup.LiveStatus request);

    void onSuccessAck(PacketBase.ResponsePacket response);

    void onError2(PacketBase.ResponsePacket response);

    void onError3(PacketBase.ResponsePacket response);

    void checkMember(long providerId, long receiverId, int recvId, ResultCallback<Boolean> callback);

    void queryGroup(int patchId, ResultCallback<GroupVo> callback);

    void queryGroupsByPatch(List<PatchGroupVo> groupId, ResultCallback<List<GroupVo>> callback);

    void sendDeleteAction(int groupId, GroupPackets.DeleteAction request);

    void onRetry(PacketBase.ResponsePacket response);

    void sendCreateAction(int groupId, GroupPackets.CreateAction request);

    void sendUpdateAction(int objectId, GroupPackets.UpdateAction request);

    /**
     * Eleven parameters, with several ints and Strings in a row. The types give little protection
     * against passing arguments in the wrong order.
     */
    void createGroup(String bookId, int categoryId, int objectId, int categoryId2, int recvId, String classId, String cover, String userId, boolean bookId2, String tabId, ResultCallback<GroupVo> callback);

    /**
     * Returns directly, whereas queryIdList delivers its list through a callback.
     */
    List<Integer> listIds();

    /**
     * Results are keyed by int in a SparseArray.
     */
    void queryRecallInfo(long recvId, long sessionId, ResultCallback<SparseArray<RecallInfo>> callback);

    void onResponseError(PacketBase.ResponsePacket response);

    void queryUsers(int recvId, List<Integer> listIds, ResultCallback<List<TGroupUserVo>> callback);

    void onCancel(PacketBase.ResponsePacket response);

    void queryTotal(int groupId, ResultCallback<Integer> callback);

    void onFailure(PacketBase.ResponsePacket response);

    void submitRequest(int categoryId, int userId, int objectId, int recvId, String tabId, ResultCallback<Integer> callback);

    void queryLiveUsableTime(long groupId, ResultCallback<GroupLiveUsableTimeVo> callback);

    void queryStatus(int recvId, ResultCallback<Integer> callback);

    /**
     * Map keys are Integer and values are String.
     */
    void queryMemberIndex(long groupId, String pos, Map<Integer, String> param, ResultCallback<List<GroupMemberIndexVo>> callback);

    void startLive(int orgId, TGroupStartLiveVo request, ResultCallback<Integer> callback);

    void onCancelRetry(PacketBase.ResponsePacket response);

    void onPartialError(PacketBase.ResponsePacket response);

    void onUnknownError(PacketBase.ResponsePacket response);

    void sendMuteChange(int recvId, GroupPackets.MuteChange request);

    void onTimeout2(PacketBase.ResponsePacket response);

    void sendJoinAction(int userId, GroupPackets.JoinAction request);

    void sendInviteAction(int roomId, GroupPackets.InviteAction request);

    /**
     * The third argument is a double.
     */
    void checkAmount(int state, String receiverName, double providerId, ResultCallback<Boolean> callback);

    void sendLiveRecord(long groupId, PacketTGroup.LiveRecord request);

    void checkPermission(int memberId, String bookId, int userId, ResultCallback<Boolean> callback);

    void sendGroupRequest(int groupId, GroupPackets.GroupRequest request);

    void sendMemberEvent(long groupId, PacketTGroup.MemberEvent request);

    void queryCountByKey(long groupId, long recvId, String bookId, ResultCallback<Integer> callback);

    void sendGroupEvent(long groupId, GroupPackets.GroupEvent request);

    void sendTransferAction(int groupId, GroupPackets.TransferAction request);

    void sendGroupUpdate(int categoryId, GroupPackets.GroupUpdate request);
}
