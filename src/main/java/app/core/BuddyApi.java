package app.core;

import com.quavivik.pb.PacketBase;

public interface BuddyApi {

    void requestBuddyList(PacketBase.BuddyRequest requestBody, ResponseCallback<PacketBase.BuddyResponse> callback);

    void requestBuddyStatus(PacketBase.BuddyRequest requestBody, ResponseCallback<PacketBase.BuddyResponse> callback);

    void requestTGroupMembers(PacketBase.TGroupRequest requestBody, ResponseCallback<PacketBase.TGroupResponse> callback);

    void requestTGroupSettings(PacketBase.TGroupRequest requestBody, ResponseCallback<PacketBase.TGroupResponse> callback);

    void requestBuddyAdd(PacketBase.BuddyRequest requestBody, ResponseCallback<PacketBase.BuddyResponse> callback);

    void requestUserBuddyInfo(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.BuddyResponse> callback);

    void requestBuddyCategories(ResponseCallback<PacketBase.Packet> callback);

    void requestBuddySearch(String keyword, ResponseCallback<PacketBase.Packet> callback);

    void requestTGroupCategories(ResponseCallback<PacketBase.Packet> callback);

    void requestTGroupSearch(String keyword, ResponseCallback<PacketBase.Packet> callback);

    void requestBuddyRemove(PacketBase.BuddyRequest requestBody, ResponseCallback<PacketBase.BuddyResponse> callback);

    void requestTGroupNotice(PacketBase.TGroupRequest requestBody, ResponseCallback<PacketBase.TGroupResponse> callback);

    void requestTGroupLeave(PacketBase.TGroupRequest requestBody, ResponseCallback<PacketBase.TGroupResponse> callback);

    void sendPaymentRequest(PacketBase.BuddyRequest requestBody, ResponseCallback<PacketBase.BuddyResponse> callback);

    void sendPaymentQuery(PacketBase.BuddyRequest requestBody, ResponseCallback<PacketBase.BuddyResponse> callback);

    void sendPaymentCommand(PacketBase.BuddyRequest requestBody, ResponseCallback<PacketBase.BuddyResponse> callback);

    void sendPaymentPacket(PacketBase.UserRequest requestBody, ResponseCallback<PacketBase.BuddyResponse> callback);

    void request(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);
}
