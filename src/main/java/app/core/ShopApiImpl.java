package app.core;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;

/**
 * BuddyService2 on the buddy service: each request goes out under its own command id, and its
 * answer reaches the callback where one is given.
 */
public class ShopApiImpl implements BuddyService2 {

    private static final int BUDDY_SERVICE_ID = 3;

    private static final int CMD_SEND_PACKET = 257;
    private static final int CMD_SEND_PACKET_PROTO = 259;
    private static final int CMD_SEND_PACKET_CALLBACK = 261;
    private static final int CMD_SEND_PACKET_ALT = 263;
    private static final int CMD_SEND_PACKET_PROTO_ALT = 265;
    private static final int CMD_REQUEST_PACKET_2 = 267;
    private static final int CMD_REQUEST_PACKET = 269;
    private static final int CMD_REQUEST_PACKET_ALT = 271;
    private static final int CMD_REQUEST_PACKET_ALT_2 = 273;
    private static final int CMD_REQUEST_PACKET_RESULT = 275;
    private static final int CMD_REQUEST_PACKET_RESULT_2 = 277;
    private static final int CMD_REQUEST_FRIEND_LIST = 279;
    private static final int CMD_REQUEST_GROUP_LIST = 281;
    private static final int CMD_REQUEST_SEARCH_RESULT = 283;
    private static final int CMD_REQUEST_ONLINE_STATUS = 285;
    private static final int CMD_REQUEST_GROUP_MEMBERS = 287;
    private static final int CMD_REQUEST_BUDDY_STATUS = 289;
    private static final int CMD_REQUEST_BUDDY_DETAIL = 291;
    private static final int CMD_REQUEST_BUDDY_DETAIL_ALT = 293;
    private static final int CMD_REQUEST_SETTINGS = 295;
    private static final int CMD_REQUEST_RELATION = 297;
    private static final int CMD_REQUEST_USER_INFO = 299;
    private static final int CMD_REQUEST_BUDDY_GROUP = 301;
    private static final int CMD_REQUEST_BUDDY_CHECK = 303;
    private static final int CMD_SEND_ANSWER_ADD_BUDDY = 305;
    private static final int CMD_SEND_ACK = 307;
    private static final int CMD_SEND_REMOVE_BUDDY = 309;
    private static final int CMD_REQUEST_BUDDY_MESSAGE = 311;
    private static final int CMD_REQUEST_PRESENCE = 313;
    private static final int CMD_REMOVE_BUDDY = 315;
    private static final int CMD_SET_REMARK = 317;
    private static final int CMD_CREATE_GROUP = 319;
    private static final int CMD_DELETE_GROUP = 321;
    private static final int CMD_ADD_TO_GROUP = 323;
    private static final int CMD_RENAME_GROUP = 325;
    private static final int CMD_UPDATE_FIELDS = 327;
    private static final int CMD_BLOCK = 329;
    private static final int CMD_BLOCK_LIST = 331;
    private static final int CMD_SIMPLE_INFO = 333;
    private static final int CMD_INVITE_NOTIFY = 335;
    private static final int CMD_FLAG = 337;
    private static final int CMD_BUDDY_LIST = 339;
    private static final int CMD_BUDDY_INFO = 341;
    private static final int CMD_BUDDY_REMARK = 343;
    private static final int CMD_FOLLOW_LIST = 345;
    private static final int CMD_FOLLOW_USER_INFO = 347;
    private static final int CMD_CHECK_RELATION = 349;
    private static final int CMD_HISTORY_RECALL = 351;
    private static final int CMD_RECALL = 379;

    private static volatile ShopApiImpl instance = null;

    private ShopApiImpl() {
    }

    public static ShopApiImpl getInstance() {
        if (instance == null) {
            synchronized (ShopApiImpl.class) {
                if (instance == null) {
                    instance = new ShopApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void sendPacket(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SEND_PACKET, msg, callback);
    }

    @Override
    public void sendPacketProto(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SEND_PACKET_PROTO, msg, callback);
    }

    @Override
    public void sendPacketCallback(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SEND_PACKET_CALLBACK, msg, callback);
    }

    @Override
    public void sendPacketAlt(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SEND_PACKET_ALT, msg, callback);
    }

    @Override
    public void sendPacketProtoAlt(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SEND_PACKET_PROTO_ALT, msg, callback);
    }

    @Override
    public void requestPacket2(PacketBase.BasePacketRequest msg, ErrorResultCallback<PacketBase.BasePacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_PACKET_2, msg, callback);
    }

    @Override
    public void requestPacket(PacketBase.PacketRequest msg, ErrorResultCallback<PacketBase.PacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_PACKET, msg, callback);
    }

    @Override
    public void requestPacketAlt(PacketBase.BasePacketRequest msg, ErrorResultCallback<PacketBase.BasePacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_PACKET_ALT, msg, callback);
    }

    @Override
    public void requestPacketAlt2(PacketBase.BasePacketRequest msg, ErrorResultCallback<PacketBase.BasePacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_PACKET_ALT_2, msg, callback);
    }

    @Override
    public void requestPacketResult(PacketBase.PacketRequest msg, ErrorResultCallback<PacketBase.PacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_PACKET_RESULT, msg, callback);
    }

    @Override
    public void requestPacketResult2(PacketBase.BasePacketRequest msg, ErrorResultCallback<PacketBase.BasePacketResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_PACKET_RESULT_2, msg, callback);
    }

    @Override
    public void requestFriendList(CCNativeIMBuddy.FriendListRequest msg, ErrorResultCallback<CCNativeIMBuddy.FriendListResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_FRIEND_LIST, msg, callback);
    }

    @Override
    public void requestGroupList(CCNativeIMBuddy.GroupListRequest msg, ErrorResultCallback<CCNativeIMBuddy.GroupListResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_GROUP_LIST, msg, callback);
    }

    @Override
    public void requestSearchResult(CCNativeIMBuddy.SearchRequest msg, ErrorResultCallback<CCNativeIMBuddy.SearchResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_SEARCH_RESULT, msg, callback);
    }

    @Override
    public void requestOnlineStatus(CCNativeIMBuddy.OnlineStatusRequest msg, ErrorResultCallback<CCNativeIMBuddy.OnlineStatusResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_ONLINE_STATUS, msg, callback);
    }

    @Override
    public void requestGroupMembers(CCNativeIMBuddy.GroupMembersRequest msg, ErrorResultCallback<CCNativeIMBuddy.GroupMembersResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_GROUP_MEMBERS, msg, callback);
    }

    @Override
    public void requestBuddyStatus(CCNativeIMBuddy.BuddyStatusRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyStatusResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_BUDDY_STATUS, msg, callback);
    }

    @Override
    public void requestBuddyDetail(CCNativeIMBuddy.BuddyDetailRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyDetailResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_BUDDY_DETAIL, msg, callback);
    }

    @Override
    public void requestBuddyDetailAlt(CCNativeIMBuddy.BuddyRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_BUDDY_DETAIL_ALT, msg, callback);
    }

    @Override
    public void requestSettings(CCNativeIMBuddy.SettingsRequest msg, ErrorResultCallback<CCNativeIMBuddy.SettingsResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_SETTINGS, msg, callback);
    }

    @Override
    public void requestRelation(CCNativeIMBuddy.RelationRequest msg, ErrorResultCallback<CCNativeIMBuddy.RelationResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_RELATION, msg, callback);
    }

    @Override
    public void requestUserInfo(CCNativeIMBuddy.UserInfoRequest msg, ErrorResultCallback<CCNativeIMBuddy.UserInfoResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_USER_INFO, msg, callback);
    }

    @Override
    public void requestBuddyGroup(CCNativeIMBuddy.BuddyGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyGroupResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_BUDDY_GROUP, msg, callback);
    }

    @Override
    public void requestBuddyCheck(CCNativeIMBuddy.BuddyCheckRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyCheckResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_BUDDY_CHECK, msg, callback);
    }

    @Override
    public void sendAnswerAddBuddy(CCNativeIMBuddy.AnswerAddBuddyMessage msg) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SEND_ANSWER_ADD_BUDDY, msg, null);
    }

    @Override
    public void sendAck(CCNativeIMBuddy.AckMessage msg) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SEND_ACK, msg, null);
    }

    @Override
    public void sendRemoveBuddy(CCNativeIMBuddy.BuddyRequest msg) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SEND_REMOVE_BUDDY, msg, null);
    }

    @Override
    public void requestBuddyMessage(CCNativeIMBuddy.BuddyMessageRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyMessageResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_BUDDY_MESSAGE, msg, callback);
    }

    @Override
    public void requestPresence(CCNativeIMBuddy.PresenceRequest msg, ErrorResultCallback<CCNativeIMBuddy.PresenceResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REQUEST_PRESENCE, msg, callback);
    }

    @Override
    public void sendPacket(CCNativeIMBuddy.RemoveBuddyRequest msg, ErrorResultCallback<CCNativeIMBuddy.RemoveBuddyResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_REMOVE_BUDDY, msg, callback);
    }

    @Override
    public void sendRequest(CCNativeIMBuddy.SetRemarkRequest msg, ErrorResultCallback<CCNativeIMBuddy.SetRemarkResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SET_REMARK, msg, callback);
    }

    @Override
    public void sendPacket(CCNativeIMBuddy.CreateGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.CreateGroupResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_CREATE_GROUP, msg, callback);
    }

    @Override
    public void sendCommand(CCNativeIMBuddy.DeleteGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.DeleteGroupResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_DELETE_GROUP, msg, callback);
    }

    @Override
    public void sendCommand(CCNativeIMBuddy.AddToGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.AddToGroupResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_ADD_TO_GROUP, msg, callback);
    }

    @Override
    public void sendAsync(CCNativeIMBuddy.RenameGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.RenameGroupResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_RENAME_GROUP, msg, callback);
    }

    @Override
    public void sendCommand(CCNativeIMBuddy.UpdateFieldsRequest msg, ErrorResultCallback<CCNativeIMBuddy.UpdateFieldsResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_UPDATE_FIELDS, msg, callback);
    }

    @Override
    public void sendCommand(CCNativeIMBuddy.BlockRequest msg, ErrorResultCallback<CCNativeIMBuddy.BlockResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_BLOCK, msg, callback);
    }

    @Override
    public void sendQuery(CCNativeIMBuddy.BlockListRequest msg, ErrorResultCallback<CCNativeIMBuddy.BlockListResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_BLOCK_LIST, msg, callback);
    }

    @Override
    public void sendRequest(CCNativeIMBuddy.SimpleInfoRequest msg, ErrorResultCallback<CCNativeIMBuddy.SimpleInfoResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_SIMPLE_INFO, msg, callback);
    }

    @Override
    public void sendOneWay(CCNativeIMBuddy.InviteNotify msg) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_INVITE_NOTIFY, msg, null);
    }

    @Override
    public void sendCommand(CCNativeIMBuddy.FlagRequest msg, ErrorResultCallback<? extends MessageLite> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_FLAG, msg, callback);
    }

    @Override
    public void sendPacket(PacketBase.UserRequest msg, ErrorResultCallback<PacketBase.UserResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_BUDDY_LIST, msg, callback);
    }

    @Override
    public void sendRequest(PacketBase.UserRequest msg, ErrorResultCallback<PacketBase.UserResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_BUDDY_INFO, msg, callback);
    }

    @Override
    public void sendQuery(PacketBase.UserRequest msg, ErrorResultCallback<PacketBase.UserResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_BUDDY_REMARK, msg, callback);
    }

    @Override
    public void sendBuddyRequest(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_FOLLOW_LIST, msg, callback);
    }

    @Override
    public void sendBuddyAsync(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_FOLLOW_USER_INFO, msg, callback);
    }

    @Override
    public void sendRequestWithCallback(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_CHECK_RELATION, msg, callback);
    }

    @Override
    public void sendBuddyQuery(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_HISTORY_RECALL, msg, callback);
    }

    @Override
    public void sendRecallRequest(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback) {
        HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_RECALL, msg, callback);
    }
}
