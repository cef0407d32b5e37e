/*
 * Declares the asynchronous calls of the buddy messaging layer: each takes one protobuf request
 * and, except for the four one-way sends, a callback typed with the matching response. Five
 * PacketRequest calls take a ResultCallback, and every other call with a callback takes an
 * ErrorResultCallback. Several methods share exactly the same parameter types and differ only by
 * name. Others share a name and differ only by message type, so Java picks that overload at
 * compile time from the static type of the request.
 */
package app.core;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;

public interface BuddyService2 {
    /**
     * These five methods take ResultCallback instead of ErrorResultCallback, but share the same
     * request and response types.
     */
    void sendPacket(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback);

    /**
     * Same request and callback types as sendPacket; the interface gives these five no type-level
     * difference, so a caller chooses among them only by name.
     */
    void sendPacketProto(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback);

    void sendPacketCallback(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback);

    void sendPacketAlt(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback);

    void sendPacketProtoAlt(PacketBase.PacketRequest msg, ResultCallback<PacketBase.PacketResponse> callback);

    /**
     * Uses the BasePacketRequest and BasePacketResponse pair instead of PacketRequest;
     * requestPacketAlt, requestPacketAlt2 and requestPacketResult2 share this same pair.
     */
    void requestPacket2(PacketBase.BasePacketRequest msg, ErrorResultCallback<PacketBase.BasePacketResponse> callback);

    /**
     * The PacketRequest form with an ErrorResultCallback, shared by requestPacketResult.
     */
    void requestPacket(PacketBase.PacketRequest msg, ErrorResultCallback<PacketBase.PacketResponse> callback);

    void requestPacketAlt(PacketBase.BasePacketRequest msg, ErrorResultCallback<PacketBase.BasePacketResponse> callback);

    void requestPacketAlt2(PacketBase.BasePacketRequest msg, ErrorResultCallback<PacketBase.BasePacketResponse> callback);

    void requestPacketResult(PacketBase.PacketRequest msg, ErrorResultCallback<PacketBase.PacketResponse> callback);

    void requestPacketResult2(PacketBase.BasePacketRequest msg, ErrorResultCallback<PacketBase.BasePacketResponse> callback);

    /**
     * From here each CCNativeIMBuddy request type has its own response type in the callback, so
     * the compiler ties a request to the reply it delivers.
     */
    void requestFriendList(CCNativeIMBuddy.FriendListRequest msg, ErrorResultCallback<CCNativeIMBuddy.FriendListResponse> callback);

    void requestGroupList(CCNativeIMBuddy.GroupListRequest msg, ErrorResultCallback<CCNativeIMBuddy.GroupListResponse> callback);

    void requestSearchResult(CCNativeIMBuddy.SearchRequest msg, ErrorResultCallback<CCNativeIMBuddy.SearchResponse> callback);

    void requestOnlineStatus(CCNativeIMBuddy.OnlineStatusRequest msg, ErrorResultCallback<CCNativeIMBuddy.OnlineStatusResponse> callback);

    void requestGroupMembers(CCNativeIMBuddy.GroupMembersRequest msg, ErrorResultCallback<CCNativeIMBuddy.GroupMembersResponse> callback);

    void requestBuddyStatus(CCNativeIMBuddy.BuddyStatusRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyStatusResponse> callback);

    void requestBuddyDetail(CCNativeIMBuddy.BuddyDetailRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyDetailResponse> callback);

    void requestBuddyDetailAlt(CCNativeIMBuddy.BuddyRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyResponse> callback);

    void requestSettings(CCNativeIMBuddy.SettingsRequest msg, ErrorResultCallback<CCNativeIMBuddy.SettingsResponse> callback);

    void requestRelation(CCNativeIMBuddy.RelationRequest msg, ErrorResultCallback<CCNativeIMBuddy.RelationResponse> callback);

    void requestUserInfo(CCNativeIMBuddy.UserInfoRequest msg, ErrorResultCallback<CCNativeIMBuddy.UserInfoResponse> callback);

    void requestBuddyGroup(CCNativeIMBuddy.BuddyGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyGroupResponse> callback);

    void requestBuddyCheck(CCNativeIMBuddy.BuddyCheckRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyCheckResponse> callback);

    /**
     * No callback: the caller gets no reply or error report for this send, as with sendAck,
     * sendRemoveBuddy and sendOneWay.
     */
    void sendAnswerAddBuddy(CCNativeIMBuddy.AnswerAddBuddyMessage msg);

    void sendAck(CCNativeIMBuddy.AckMessage msg);

    /**
     * Takes BuddyRequest, the same message type as requestBuddyDetailAlt, but sends it one way.
     */
    void sendRemoveBuddy(CCNativeIMBuddy.BuddyRequest msg);

    void requestBuddyMessage(CCNativeIMBuddy.BuddyMessageRequest msg, ErrorResultCallback<CCNativeIMBuddy.BuddyMessageResponse> callback);

    void requestPresence(CCNativeIMBuddy.PresenceRequest msg, ErrorResultCallback<CCNativeIMBuddy.PresenceResponse> callback);

    /**
     * Buddy requests that BuddyProxyImpl sends, one command each; PacketBase requests carry their
     * packet extension (buddyInfoReq, followListReq...) as built by PacketBuilders.
     */
    void sendPacket(CCNativeIMBuddy.RemoveBuddyRequest msg, ErrorResultCallback<CCNativeIMBuddy.RemoveBuddyResponse> callback);

    void sendRequest(CCNativeIMBuddy.SetRemarkRequest msg, ErrorResultCallback<CCNativeIMBuddy.SetRemarkResponse> callback);

    /**
     * sendPacket is overloaded for PacketRequest, RemoveBuddyRequest, CreateGroupRequest and
     * UserRequest, so the declared type of msg decides which one runs.
     */
    void sendPacket(CCNativeIMBuddy.CreateGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.CreateGroupResponse> callback);

    /**
     * sendCommand overloads take DeleteGroupRequest, AddToGroupRequest, UpdateFieldsRequest,
     * BlockRequest and FlagRequest, each resolved by message type.
     */
    void sendCommand(CCNativeIMBuddy.DeleteGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.DeleteGroupResponse> callback);

    void sendCommand(CCNativeIMBuddy.AddToGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.AddToGroupResponse> callback);

    void sendAsync(CCNativeIMBuddy.RenameGroupRequest msg, ErrorResultCallback<CCNativeIMBuddy.RenameGroupResponse> callback);

    void sendCommand(CCNativeIMBuddy.UpdateFieldsRequest msg, ErrorResultCallback<CCNativeIMBuddy.UpdateFieldsResponse> callback);

    void sendCommand(CCNativeIMBuddy.BlockRequest msg, ErrorResultCallback<CCNativeIMBuddy.BlockResponse> callback);

    void sendQuery(CCNativeIMBuddy.BlockListRequest msg, ErrorResultCallback<CCNativeIMBuddy.BlockListResponse> callback);

    void sendRequest(CCNativeIMBuddy.SimpleInfoRequest msg, ErrorResultCallback<CCNativeIMBuddy.SimpleInfoResponse> callback);

    void sendOneWay(CCNativeIMBuddy.InviteNotify msg);

    /**
     * The wildcard accepts an ErrorResultCallback for any MessageLite subtype, so this signature
     * does not fix which response type a flag request yields.
     */
    void sendCommand(CCNativeIMBuddy.FlagRequest msg, ErrorResultCallback<? extends MessageLite> callback);

    /**
     * sendPacket, sendRequest and sendQuery all share this UserRequest and UserResponse signature.
     */
    void sendPacket(PacketBase.UserRequest msg, ErrorResultCallback<PacketBase.UserResponse> callback);

    void sendRequest(PacketBase.UserRequest msg, ErrorResultCallback<PacketBase.UserResponse> callback);

    void sendQuery(PacketBase.UserRequest msg, ErrorResultCallback<PacketBase.UserResponse> callback);

    /**
     * Five methods, ending with sendRecallRequest, share the BuddyRequest and BuddyResponse pair
     * and differ only by name.
     */
    void sendBuddyRequest(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback);

    void sendBuddyAsync(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback);

    void sendRequestWithCallback(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback);

    void sendBuddyQuery(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback);

    /** The recall of a message sent to a buddy (PacketBuddy.recallReq). */
    void sendRecallRequest(PacketBase.BuddyRequest msg, ErrorResultCallback<PacketBase.BuddyResponse> callback);
}
