package app.core;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.SparseArray;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The group requests of the tgroup service. Each request goes as one JSON object (its action and
 * arguments) on the group request command, and its reply's JSON is read into the callback's type.
 * Groups that come back are kept in the group store; join applications, charge states and the
 * user's mic ban are kept here per group.
 */
public class TGroupProxyImpl implements GroupRequestCallbacks {

    private static final String TAG = "TGroupProxyImpl";

    private static final int TGROUP_SERVICE_ID = 12;
    /** Its reply comes back as 36968 (TGroupRegistrarF). */
    private static final int CMD_GROUP_REQUEST = 36967;

    private static volatile TGroupProxyImpl instance = null;

    private final Map<Long, Integer> joinStates = new ConcurrentHashMap<>();
    private final Map<Long, Integer> chargeStates = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> micForbidden = new ConcurrentHashMap<>();
    private volatile int groupId;

    public static TGroupProxyImpl getInstance() {
        if (instance == null) {
            synchronized (TGroupProxyImpl.class) {
                if (instance == null) {
                    instance = new TGroupProxyImpl();
                }
            }
        }
        return instance;
    }

    private static JsonObject args() {
        return new JsonObject();
    }

    private static JsonObject args(String key, Object value) {
        JsonObject args = new JsonObject();
        args.add(key, JsonUtils.getGson().toJsonTree(value));
        return args;
    }

    /**
     * Sends action with its arguments for the group and hands the reply's JSON, read as
     * resultType, to callback. A reply with a non-zero ret_code fails with that code.
     */
    private <T> void request(String action, long groupId, JsonObject args, final Type resultType, final ResultCallback<T> callback) {
        args.addProperty("action", action);
        args.addProperty("groupId", groupId);
        args.addProperty("userId", AccountLoginManager.getInstance().getUserId());
        GroupPackets.JsonRequest request = GroupPackets.JsonRequest.newBuilder().setJson(args.toString()).build();
        HttpHelper.sendProtoExtensionRequestWithType(TGROUP_SERVICE_ID, CMD_GROUP_REQUEST, GroupPackets.jsonRequest, request, (int) groupId,
                new ResponseCallback<CCNativeTGroupBase.TGroupMessage>() {
                    @Override
                    public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                        if (response == null || !response.hasExtension(GroupPackets.jsonReply)) {
                            onFailure(-1, "no reply");
                            return;
                        }
                        GroupPackets.JsonReply reply = response.getExtension(GroupPackets.jsonReply);
                        if (reply.getRetCode() != 0) {
                            onFailure(reply.getRetCode(), reply.getMessage());
                            return;
                        }
                        if (callback != null) {
                            T result = resultType == null || !reply.hasJson() ? null : JsonUtils.<T>fromJson(reply.getJson(), resultType);
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        Logger.d(TAG, action + " failed: " + code + " " + message);
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    private void send(String action, long groupId, Object packet) {
        request(action, groupId, args("packet", packet.toString()), null, null);
    }

    private void report(String hook, PacketBase.ResponsePacket response) {
        Logger.d(TAG, hook + ": " + response);
    }

    /**
     * Keeps each group of the reply in the group store before handing the list on.
     */
    private ResultCallback<List<GroupVo>> storing(final ResultCallback<List<GroupVo>> callback) {
        return new ResultCallback<List<GroupVo>>() {
            @Override
            public void onSuccess(List<GroupVo> groups) {
                if (groups != null) {
                    for (GroupVo group : groups) {
                        ServiceLocator.getInstance().getSearchRepository().updateGroup(group);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(groups);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        };
    }

    /**
     * Asks only for the groups whose stored version is older than the patch's.
     */
    private void requestPatched(String action, List<PatchGroupVo> patches, ResultCallback<List<GroupVo>> callback) {
        List<PatchGroupVo> stale = new ArrayList<>();
        List<GroupVo> current = new ArrayList<>();
        for (PatchGroupVo patch : patches) {
            GroupVo stored = StoreProvider.getNoticeStore().findGroup(patch.getGroupId());
            if (stored == null || stored.getVersion() < patch.getVer()) {
                stale.add(patch);
            } else {
                current.add(stored);
            }
        }
        if (stale.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(current);
            }
            return;
        }
        request(action, 0, args("patches", stale), new TypeToken<List<GroupVo>>() {}.getType(), storing(new ResultCallback<List<GroupVo>>() {
            @Override
            public void onSuccess(List<GroupVo> groups) {
                if (groups != null) {
                    current.addAll(groups);
                }
                if (callback != null) {
                    callback.onSuccess(current);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        }));
    }

    @Override
    public boolean isNotifyMuted(long groupId) {
        GroupVo group = StoreProvider.getNoticeStore().findGroup(groupId);
        return group != null && group.getNotifyStatus() == -1;
    }

    @Override
    public int getChargeStatus(long groupId) {
        Integer state = chargeStates.get(groupId);
        return state == null ? 0 : state;
    }

    @Override
    public boolean isMember(long groupId) {
        // the user's own groups, kept in the user-group store by saveGroups (the group router asks it too)
        return ServiceLocator.getInstance().getCertRepository().isInUserGroup(AccountLoginManager.getInstance().getUserId(), groupId);
    }

    @Override
    public boolean isJoined(long groupId) {
        return isMember(groupId);
    }

    @Override
    public boolean isApplying(long groupId) {
        return getJoinState(groupId) == 1;
    }

    @Override
    public boolean isJoinLimitReached(long groupId) {
        GroupVo group = StoreProvider.getNoticeStore().findGroup(groupId);
        return group != null && group.isFull();
    }

    @Override
    public boolean isMicForbidden(long groupId) {
        return Boolean.TRUE.equals(micForbidden.get(groupId));
    }

    @Override
    public int getJoinState(long groupId) {
        Integer state = joinStates.get(groupId);
        return state == null ? 0 : state;
    }

    @Override
    public void clearPending(int groupId) {
        joinStates.remove((long) groupId);
    }

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void refresh() {
        if (groupId != 0) {
            queryGroup(groupId, null);
        }
    }

    @Override
    public void clearCache() {
        joinStates.clear();
        chargeStates.clear();
        micForbidden.clear();
    }

    @Override
    public void evictGroup(int groupId) {
        StoreProvider.getNoticeStore().deleteGroup(groupId);
    }

    @Override
    public void removeGroup(int groupId) {
        evictGroup(groupId);
    }

    @Override
    public void removeIds(List<Integer> listIds) {
        List<Long> ids = new ArrayList<>();
        for (Integer id : listIds) {
            ids.add(id.longValue());
        }
        StoreProvider.getNoticeStore().removeGroups(ids);
    }

    @Override
    public List<Integer> listIds() {
        return StoreProvider.getNoticeStore().getJoinedGroupIds();
    }

    @Override
    public void leaveGroup(long groupId) {
        request("leave", groupId, args(), null, null);
        StoreProvider.getNoticeStore().deleteGroup(groupId);
    }

    @Override
    public MessageVo findMessageByTime(long groupId, int fromDomain, long fromId) {
        return ServiceLocator.getInstance().getLiveRepository().findMessage(MessageVo.CATEGORY.OneInviteMeToOtherGroup.getValue(),
                MessageVo.DOMAIN.Group.getValue(), groupId, fromDomain, fromId);
    }

    @Override
    public MessageVo findMessage(int fromDomain, long groupId, long fromId) {
        return ServiceLocator.getInstance().getLiveRepository().findMessage(MessageVo.CATEGORY.GroupChat.getValue(),
                MessageVo.DOMAIN.Group.getValue(), groupId, fromDomain, fromId);
    }

    @Override
    public void deleteInviteMessages(long groupId) {
        ServiceLocator.getInstance().getOrderRepository().deleteConversation(MessageVo.CATEGORY.OneInviteMeToOtherGroup.getValue(),
                MessageVo.DOMAIN.Group.getValue(), groupId);
    }

    @Override
    public void queryConversations(ResultCallback<List<ConversationVo>> callback) {
        callback.onSuccess(ServiceLocator.getInstance().getOrderRepository().findConversations(MessageVo.CATEGORY.GroupChat.getValue(),
                MessageVo.DOMAIN.Group.getValue()));
    }

    @Override
    public void queryGroup(int groupId, final ResultCallback<GroupVo> callback) {
        request("group", groupId, args(), GroupVo.class, new ResultCallback<GroupVo>() {
            @Override
            public void onSuccess(GroupVo group) {
                if (group != null) {
                    ServiceLocator.getInstance().getSearchRepository().updateGroup(group);
                }
                if (callback != null) {
                    callback.onSuccess(group);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    @Override
    public void loadUnversionedInfo(int groupId, final ResultCallback<Boolean> callback) {
        queryGroup(groupId, new ResultCallback<GroupVo>() {
            @Override
            public void onSuccess(GroupVo group) {
                callback.onSuccess(group != null);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void saveGroups(List<PatchGroupVo> listPatch, ResultCallback<List<GroupVo>> callback) {
        // the user's own groups (the recent list's): the user is kept as their member in the user-group store, which
        // the group router asks (isInUserGroup) before it opens a group
        long userId = AccountLoginManager.getInstance().getUserId();
        for (PatchGroupVo patch : listPatch) {
            if (!ServiceLocator.getInstance().getCertRepository().isInUserGroup(userId, patch.getGroupId())) {
                ServiceLocator.getInstance().getCertRepository().addUsersToGroup(patch.getGroupId(), Collections.singletonList(userId));
            }
        }
        requestPatched("groups", listPatch, callback);
    }

    @Override
    public void fetchGroups(List<PatchGroupVo> listPatch, ResultCallback<List<GroupVo>> callback) {
        requestPatched("groups", listPatch, callback);
    }

    @Override
    public void applyJoinGroup(final int groupId, String extraWord, final ResultCallback<String> callback) {
        request("apply", groupId, args("extraWord", extraWord), JsonObject.class, new ResultCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                joinStates.put((long) groupId, result.get("state").getAsInt());
                chargeStates.put((long) groupId, result.get("chargeStatus").getAsInt());
                if (callback != null) {
                    callback.onSuccess(result.toString());
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    @Override
    public void queryMuteUserIds(final int groupId, final ResultCallback<List<Integer>> callback) {
        request("muteUserIds", groupId, args(), new TypeToken<List<Integer>>() {}.getType(), new ResultCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> ids) {
                micForbidden.put((long) groupId, ids != null && ids.contains(AccountLoginManager.getInstance().getUserId()));
                callback.onSuccess(ids);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void fetchMembers(int groupId, boolean isSmallGroup, final ResultCallback<Pair<List<String>, List<GroupMemberIndexVo>>> callback) {
        request("memberIndex", groupId, args("small", isSmallGroup), JsonObject.class, new ResultCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                List<String> letters = JsonUtils.fromJson(result.get("letters").toString(), new TypeToken<List<String>>() {}.getType());
                List<GroupMemberIndexVo> members = JsonUtils.fromJson(result.get("members").toString(), new TypeToken<List<GroupMemberIndexVo>>() {}.getType());
                callback.onSuccess(new Pair<>(letters, members));
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void fetchGroupRecalls(long groupId, long endTime, final ResultCallback<SparseArray<RecallInfo>> callback) {
        request("recalls", groupId, args("endTime", endTime), new TypeToken<Map<Integer, RecallInfo>>() {}.getType(), new ResultCallback<Map<Integer, RecallInfo>>() {
            @Override
            public void onSuccess(Map<Integer, RecallInfo> recalls) {
                SparseArray<RecallInfo> result = new SparseArray<>();
                if (recalls != null) {
                    for (Map.Entry<Integer, RecallInfo> entry : recalls.entrySet()) {
                        result.put(entry.getKey(), entry.getValue());
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void searchMembers(long groupId, String keyword, Map<Integer, String> avatarUrls, ResultCallback<List<GroupMemberIndexVo>> callback) {
        request("searchMembers", groupId, args("keyword", keyword), new TypeToken<List<GroupMemberIndexVo>>() {}.getType(), callback);
    }

    @Override
    public void queryUserList(int groupId, int page, ResultCallback<List<TGroupUserListItemVo>> callback) {
        request("userList", groupId, args("page", page), new TypeToken<List<TGroupUserListItemVo>>() {}.getType(), callback);
    }

    @Override
    public void getDeviceList(int groupId, ResultCallback<Integer> callback) {
        request("enter", groupId, args(), Integer.class, callback);
    }

    @Override
    public void getGroupInfo(int groupId, int type, ResultCallback<GroupStatBaseInfo> callback) {
        request("statInfo", groupId, args("type", type), GroupStatBaseInfo.class, callback);
    }

    @Override
    public void loadProtectionConfig(long groupId, final ResultCallback<ProtectionConfigVo> callback) {
        request("protection", groupId, args(), ProtectionConfigVo.class, callback);
    }

    @Override
    public void queryInvite(String token, long groupId, ResultCallback<InviteEnterGroupVo> callback) {
        request("invite", groupId, args("token", token), InviteEnterGroupVo.class, callback);
    }

    @Override
    public void markVoicePlayed(int groupId, int serverMsgId) {
        request("voicePlayed", groupId, args("serverMsgId", serverMsgId), null, null);
    }

    @Override
    public void shareGroup(Context context, String shareTitle, String shareContent, String shareUrl, String shareImgUrl, ResultCallback<String> callback) {
        JsonObject args = args("title", shareTitle);
        args.addProperty("content", shareContent);
        args.addProperty("url", shareUrl);
        args.addProperty("imageUrl", shareImgUrl);
        request("share", 0, args, String.class, callback);
    }

    @Override
    public void fetchChargePermission(ResultCallback<GroupChargePermissionDetailVo> callback) {
        request("chargePermission", 0, args(), GroupChargePermissionDetailVo.class, callback);
    }

    @Override
    public void queryCountByList(int groupId, List<Integer> listIds, ResultCallback<Integer> callback) {
        request("countByList", groupId, args("userIds", listIds), Integer.class, callback);
    }

    @Override
    public void checkJoined(String token, int groupId, int userId, ResultCallback<Boolean> callback) {
        request("joined", groupId, args("token", token), Boolean.class, callback);
    }

    @Override
    public void fetchGroupCreator(String token, int groupId, int userId, ResultCallback<Boolean> callback) {
        request("creator", groupId, args("token", token), Boolean.class, callback);
    }

    @Override
    public void searchGroupUsers(long groupId, String searchText, ResultCallback<List<TGroupUserVo>> callback) {
        request("searchUsers", groupId, args("keyword", searchText), new TypeToken<List<TGroupUserVo>>() {}.getType(), callback);
    }

    @Override
    public void queryGroupUsers(int groupId, List<Integer> listIds, ResultCallback<List<TGroupUserVo>> callback) {
        request("users", groupId, args("userIds", listIds), new TypeToken<List<TGroupUserVo>>() {}.getType(), callback);
    }

    @Override
    public void removeMember(int groupId, int userId, ResultCallback<Integer> callback) {
        request("removeMember", groupId, args("memberId", userId), Integer.class, callback);
    }

    @Override
    public void setMemberIdentity(int groupId, int userId, int identity, ResultCallback<String> callback) {
        JsonObject args = args("memberId", userId);
        args.addProperty("identity", identity);
        request("identity", groupId, args, String.class, callback);
    }

    @Override
    public void setGroupUserNickName(long groupId, long userId, String nickName, ResultCallback<Integer> callback) {
        request("nickName", groupId, args("nickName", nickName), Integer.class, callback);
    }

    @Override
    public void setGroupAnnouncement(long groupId, String text, ResultCallback<Integer> callback) {
        request("announcement", groupId, args("text", text), Integer.class, callback);
    }

    @Override
    public void fetchGroupInfo(long groupId, boolean full, ResultCallback<GroupBaseInfo> callback) {
        request("baseInfo", groupId, args("full", full), GroupBaseInfo.class, callback);
    }

    @Override
    public void getViewersCount(int groupId, ResultCallback<Integer> callback) {
        request("viewers", groupId, args(), Integer.class, callback);
    }

    @Override
    public void queryUnread(long groupId, ResultCallback<Integer> callback) {
        request("unread", groupId, args(), Integer.class, callback);
    }

    @Override
    public void queryGroupProperty(int groupId, ResultCallback<GroupPropertyVo> callback) {
        request("property", groupId, args(), GroupPropertyVo.class, callback);
    }

    @Override
    public void queryRecentUsers(ResultCallback<UserRecentListVo> callback) {
        request("recentUsers", 0, args(), UserRecentListVo.class, callback);
    }

    @Override
    public void queryCountByText(long groupId, int type, String text, ResultCallback<Integer> callback) {
        JsonObject args = args("text", text);
        args.addProperty("type", type);
        request("countByText", groupId, args, Integer.class, callback);
    }

    @Override
    public void subscribe(ResultCallback<List<GroupCategoryDetailVo>> callback) {
        request("categories", 0, args(), new TypeToken<List<GroupCategoryDetailVo>>() {}.getType(), callback);
    }

    @Override
    public void queryGroupState(int groupId, ResultCallback<Integer> callback) {
        request("state", groupId, args(), Integer.class, callback);
    }

    @Override
    public void replyMicInvite(long groupId, int replyType, ResultCallback<Integer> callback) {
        request("micInviteReply", groupId, args("replyType", replyType), Integer.class, callback);
    }

    @Override
    public void replyVideoInvite(long groupId, int replyType, ResultCallback<Integer> callback) {
        request("videoInviteReply", groupId, args("replyType", replyType), Integer.class, callback);
    }

    @Override
    public void requestActiveOnMic(int groupId, ResultCallback<Integer> callback) {
        request("micActive", groupId, args(), Integer.class, callback);
    }

    @Override
    public void notifyDeviceOn(int groupId) {
        request("device", groupId, args("on", true), null, null);
    }

    @Override
    public void notifyDeviceOff(int groupId) {
        request("device", groupId, args("on", false), null, null);
    }

    @Override
    public void processGroupInvite(int groupId, int inviteUserId, int flag, int type, String reason, ResultCallback<TGroupInviteProccessResVo> callback) {
        JsonObject args = args("inviteUserId", inviteUserId);
        args.addProperty("flag", flag);
        args.addProperty("type", type);
        args.addProperty("reason", reason);
        request("processInvite", groupId, args, TGroupInviteProccessResVo.class, callback);
    }

    @Override
    public void updateGroup(int groupId, String name, int category, String avatar, String intro, String newIntro, ResultCallback<GroupVo> callback) {
        JsonObject args = args("name", name);
        args.addProperty("category", category);
        args.addProperty("avatar", avatar);
        args.addProperty("intro", intro);
        args.addProperty("newIntro", newIntro);
        request("update", groupId, args, GroupVo.class, callback);
    }

    @Override
    public void checkCode(int groupId, String code, int type, ResultCallback<Boolean> callback) {
        JsonObject args = args("code", code);
        args.addProperty("type", type);
        request("checkCode", groupId, args, Boolean.class, callback);
    }

    @Override
    public void queryEvaluated(int groupId, int userId, ResultCallback<Boolean> callback) {
        request("evaluated", groupId, args(), Boolean.class, callback);
    }

    @Override
    public void queryNameById(String token, int groupId, ResultCallback<String> callback) {
        request("name", groupId, args("token", token), String.class, callback);
    }

    @Override
    public void recallGroupMessage(long groupId, long serverMsgId, int identity, ResultCallback<Boolean> callback) {
        JsonObject args = args("serverMsgId", serverMsgId);
        args.addProperty("identity", identity);
        request("recall", groupId, args, Boolean.class, callback);
    }

    @Override
    public void createGroup(String token, int category, int isCharge, int openType, int verifyType, String avatar, String intro, String name,
                            boolean isPublic, String newIntro, ResultCallback<GroupVo> callback) {
        JsonObject args = args("token", token);
        args.addProperty("category", category);
        args.addProperty("isCharge", isCharge);
        args.addProperty("openType", openType);
        args.addProperty("verifyType", verifyType);
        args.addProperty("avatar", avatar);
        args.addProperty("intro", intro);
        args.addProperty("name", name);
        args.addProperty("isPublic", isPublic);
        args.addProperty("newIntro", newIntro);
        request("create", 0, args, GroupVo.class, callback);
    }

    @Override
    public void queryTotal(int groupId, ResultCallback<Integer> callback) {
        request("total", groupId, args(), Integer.class, callback);
    }

    @Override
    public void submitRequest(int groupId, int userId, int type, int value, String content, ResultCallback<Integer> callback) {
        JsonObject args = args("type", type);
        args.addProperty("value", value);
        args.addProperty("content", content);
        request("submit", groupId, args, Integer.class, callback);
    }

    @Override
    public void queryLiveUsableTime(long groupId, ResultCallback<GroupLiveUsableTimeVo> callback) {
        request("usableTime", groupId, args(), GroupLiveUsableTimeVo.class, callback);
    }

    @Override
    public void stopLive(int groupId, ResultCallback<Integer> callback) {
        request("stopLive", groupId, args(), Integer.class, callback);
    }

    @Override
    public void startLive(int groupId, TGroupStartLiveVo request, ResultCallback<Integer> callback) {
        request("startLive", groupId, args("live", request), Integer.class, callback);
    }

    @Override
    public void checkAmount(int groupId, String orderId, double amount, ResultCallback<Boolean> callback) {
        JsonObject args = args("orderId", orderId);
        args.addProperty("amount", amount);
        request("checkAmount", groupId, args, Boolean.class, callback);
    }

    @Override
    public void sendRoleChange(int groupId, GroupPackets.RoleChange request) {
        send("roleChange", groupId, request);
    }

    @Override
    public void sendQuizAction(int groupId, GroupPackets.QuizAction request) {
        send("quizAction", groupId, request);
    }

    @Override
    public void sendGroupNotice(int groupId, GroupPackets.GroupNotice request) {
        send("groupNotice", groupId, request);
    }

    @Override
    public void sendSettingChange(int groupId, GroupPackets.SettingChange request) {
        send("settingChange", groupId, request);
    }

    @Override
    public void sendPermissionChange(int groupId, GroupPackets.PermissionChange request) {
        send("permissionChange", groupId, request);
    }

    @Override
    public void sendMemberUpdate(int groupId, GroupPackets.MemberUpdate request) {
        send("memberUpdate", groupId, request);
    }

    @Override
    public void sendBanChange(int groupId, GroupPackets.BanChange request) {
        send("banChange", groupId, request);
    }

    @Override
    public void sendGroupAction(GroupPackets.GroupAction request) {
        send("groupAction", groupId, request);
    }

    @Override
    public void sendLeaveAction(int groupId, GroupPackets.LeaveAction request) {
        send("leaveAction", groupId, request);
    }

    @Override
    public void sendLiveEvent(long groupId, PacketTGroup.LiveEvent request) {
        send("liveEvent", groupId, request);
    }

    @Override
    public void sendGroupNotify(long groupId, PacketTGroup.GroupNotify request) {
        send("groupNotify", groupId, request);
    }

    @Override
    public void sendLiveStatus(long groupId, PacketTGroup.LiveStatus request) {
        send("liveStatus", groupId, request);
    }

    @Override
    public void sendDeleteAction(int groupId, GroupPackets.DeleteAction request) {
        send("deleteAction", groupId, request);
    }

    @Override
    public void sendCreateAction(int groupId, GroupPackets.CreateAction request) {
        send("createAction", groupId, request);
    }

    @Override
    public void sendUpdateAction(int groupId, GroupPackets.UpdateAction request) {
        send("updateAction", groupId, request);
    }

    @Override
    public void sendMuteChange(int groupId, GroupPackets.MuteChange request) {
        send("muteChange", groupId, request);
    }

    @Override
    public void sendJoinAction(int groupId, GroupPackets.JoinAction request) {
        send("joinAction", groupId, request);
    }

    @Override
    public void sendInviteAction(int groupId, GroupPackets.InviteAction request) {
        send("inviteAction", groupId, request);
    }

    @Override
    public void inviteUsers(int groupId, List<Integer> userIds, final ResultListener<Integer> callback) {
        request("inviteUsers", groupId, args("userIds", userIds), Integer.class, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void sendLiveRecord(long groupId, PacketTGroup.LiveRecord request) {
        send("liveRecord", groupId, request);
    }

    @Override
    public void sendGroupRequest(int groupId, GroupPackets.GroupRequest request) {
        send("groupRequest", groupId, request);
    }

    @Override
    public void sendMemberEvent(long groupId, PacketTGroup.MemberEvent request) {
        send("memberEvent", groupId, request);
    }

    @Override
    public void sendGroupEvent(long groupId, GroupPackets.GroupEvent request) {
        send("groupEvent", groupId, request);
    }

    @Override
    public void sendTransferAction(int groupId, GroupPackets.TransferAction request) {
        send("transferAction", groupId, request);
    }

    @Override
    public void sendGroupUpdate(int groupId, GroupPackets.GroupUpdate request) {
        send("groupUpdate", groupId, request);
    }

    @Override
    public void onFailure(PacketBase.ResponsePacket response) {
        report("onFailure", response);
    }

    @Override
    public void onFailure2(PacketBase.ResponsePacket response) {
        report("onFailure2", response);
    }

    @Override
    public void onFailure3(PacketBase.ResponsePacket response) {
        report("onFailure3", response);
    }

    @Override
    public void onError(PacketBase.ResponsePacket response) {
        report("onError", response);
    }

    @Override
    public void onError2(PacketBase.ResponsePacket response) {
        report("onError2", response);
    }

    @Override
    public void onError3(PacketBase.ResponsePacket response) {
        report("onError3", response);
    }

    @Override
    public void onTimeout(PacketBase.ResponsePacket response) {
        report("onTimeout", response);
    }

    @Override
    public void onTimeout2(PacketBase.ResponsePacket response) {
        report("onTimeout2", response);
    }

    @Override
    public void onTerminate(PacketBase.ResponsePacket response) {
        report("onTerminate", response);
    }

    @Override
    public void onServerError(PacketBase.ResponsePacket response) {
        report("onServerError", response);
    }

    @Override
    public void onCancel(PacketBase.ResponsePacket response) {
        report("onCancel", response);
    }

    @Override
    public void onCancel2(PacketBase.ResponsePacket response) {
        report("onCancel2", response);
    }

    @Override
    public void onSuccessAck(PacketBase.ResponsePacket response) {
        report("onSuccessAck", response);
    }

    @Override
    public void onRetry(PacketBase.ResponsePacket response) {
        report("onRetry", response);
    }

    @Override
    public void onResponseError(PacketBase.ResponsePacket response) {
        report("onResponseError", response);
    }

    @Override
    public void onCancelRetry(PacketBase.ResponsePacket response) {
        report("onCancelRetry", response);
    }

    @Override
    public void onPartialError(PacketBase.ResponsePacket response) {
        report("onPartialError", response);
    }

    @Override
    public void onUnknownError(PacketBase.ResponsePacket response) {
        report("onUnknownError", response);
    }
}
