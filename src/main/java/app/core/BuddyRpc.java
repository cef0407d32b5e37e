/*
 * Sends buddy and tgroup calls to the server through one shared instance, and each method returns
 * at once. Each method passes a request, a fixed pair of numbers (a service, then a command, as
 * the files' own comments call them) and the caller's callback to HttpHelper,
 * HJActionSessionManager or a ConnectionManager.GroupChannel. Methods taking a ready BuddyRequest
 * or TGroupRequest let HttpHelper.sendPacketBodyRequest place it in the named Packet body case and
 * read back the named response case. The category and search methods build the whole Packet here
 * and get the whole Packet back. The lazily built singleton is the only state.
 */
package app.core;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.pb.tgroup.PacketTGroup;

public class BuddyRpc implements BuddyApi {
    private BuddyRpc() {

    }

    /**
     * Volatile so that a thread reading a non-null instance outside the lock in getInstance also
     * sees a fully constructed object.
     */
    private static volatile BuddyRpc instance = null;

    /**
     * Double-checked lazy creation: the unlocked test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each building one,
     * so every caller gets the same object.
     */
    public static BuddyApi getInstance() {
        if (instance == null) {
            synchronized (BuddyRpc.class) {
                if (instance == null) {
                    instance = new BuddyRpc();
                }
                return instance;
            }
        }

        return instance;
    }

    @Override
    public void requestBuddyList(PacketBase.BuddyRequest requestBody,
            final ResponseCallback<PacketBase.BuddyResponse> callback) {

        // Service 3, command 1: the caller's BuddyRequest goes out as the BUDDY_REQUEST body and
        // the BUDDY_RESPONSE body reaches callback. The other BuddyRequest methods keep this shape
        // and change only the command number.
        HttpHelper.sendPacketBodyRequest(3,
                1,
                PacketBase.Packet.BodyCase.BUDDY_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.BUDDY_RESPONSE,
                callback);
    }

    @Override
    public void requestBuddyStatus(PacketBase.BuddyRequest requestBody,
            final ResponseCallback<PacketBase.BuddyResponse> callback) {

        HttpHelper.sendPacketBodyRequest(3,
                3,
                PacketBase.Packet.BodyCase.BUDDY_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.BUDDY_RESPONSE,
                callback);
    }

    @Override
    public void requestTGroupMembers(PacketBase.TGroupRequest requestBody, final ResponseCallback<PacketBase.TGroupResponse> callback) {

        // Tgroup calls use service 12 with TGROUP_REQUEST and TGROUP_RESPONSE bodies. Command 3 is
        // sent by both requestTGroupSettings and requestTGroupLeave.
        HttpHelper.sendPacketBodyRequest(12,
                1,
                PacketBase.Packet.BodyCase.TGROUP_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.TGROUP_RESPONSE,
                callback);
    }

    @Override
    public void requestTGroupSettings(PacketBase.TGroupRequest requestBody, final ResponseCallback<PacketBase.TGroupResponse> callback) {

        HttpHelper.sendPacketBodyRequest(12,
                3,
                PacketBase.Packet.BodyCase.TGROUP_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.TGROUP_RESPONSE,
                callback);
    }

    @Override
    public void requestBuddyAdd(final PacketBase.BuddyRequest requestBody,
            final ResponseCallback<PacketBase.BuddyResponse> callback) {

        HttpHelper.sendPacketBodyRequest(3,
                5,
                PacketBase.Packet.BodyCase.BUDDY_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.BUDDY_RESPONSE,
                callback);
    }

    @Override
    public void requestUserBuddyInfo(final PacketBase.UserInfoRequest requestBody,
            final ResponseCallback<PacketBase.BuddyResponse> callback) {

        // The request goes out in the USERINFO_REQUEST body under service 5, yet the answer is
        // read from the BUDDY_RESPONSE body, which is why the callback is typed to BuddyResponse
        // rather than UserInfoResponse.
        HttpHelper.sendPacketBodyRequest(5,
                23,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.BUDDY_RESPONSE,
                callback);
    }

    @Override
    public void requestBuddyCategories(ResponseCallback<PacketBase.Packet> callback) {
        PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
        // An empty CatListRequest is attached as an extension of the BuddyRequest, so the request
        // carries no parameters, only the presence of that extension.
        build.setBuddyRequest(PacketBase.BuddyRequest.newBuilder()
                .setExtension(PacketBuddy.catListRequest,
                        PacketBuddy.CatListRequest.newBuilder()
                                .build()));
        // sendPacketRequest sends and returns whole Packets, so the callback must take the
        // category list out of the reply itself.
        HttpHelper.sendPacketRequest(3,
                10,
                build.build(),
                callback);
    }

    @Override
    public void requestBuddySearch(String keyword,
            final ResponseCallback<PacketBase.Packet> callback) {
        PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
        // The keyword rides in a SearchRequest extension. Generated protobuf setters throw on a
        // null string, so keyword must be non-null.
        build.setBuddyRequest(PacketBase.BuddyRequest.newBuilder()
                .setExtension(PacketBuddy.searchRequest,
                        PacketBuddy.SearchRequest.newBuilder()
                                .setKeyword(keyword)
                                .build())
        );

        HttpHelper.sendPacketRequest(3,
                12,
                build.build(),
                callback);
    }

    @Override
    public void requestTGroupCategories(ResponseCallback<PacketBase.Packet> callback) {
        PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
        // Tgroup counterpart of requestBuddyCategories: an empty CategoryListRequest extension on
        // a TGroupRequest, with the raw Packet returned to the callback.
        build.setTgroupRequest(PacketBase.TGroupRequest.newBuilder()
                .setExtension(PacketTGroup.categoryListRequest,
                        PacketTGroup.CategoryListRequest.newBuilder()
                                .build()));

        HttpHelper.sendPacketRequest(12,
                188,
                build.build(),
                callback);
    }

    @Override
    public void requestTGroupSearch(String keyword,
                                    final ResponseCallback<PacketBase.Packet> callback) {
        PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
        // keyword must be non-null here too, for the same protobuf setter reason as in
        // requestBuddySearch.
        build.setTgroupRequest(PacketBase.TGroupRequest.newBuilder()
                .setExtension(PacketTGroup.searchRequest,
                        PacketTGroup.SearchRequest.newBuilder()
                                .setKeyword(keyword)
                                .build())
        );

        HttpHelper.sendPacketRequest(12,
                190,
                build.build(),
                callback);
    }

    @Override
    public void requestBuddyRemove(PacketBase.BuddyRequest requestBody,
            final ResponseCallback<PacketBase.BuddyResponse> callback) {

        HttpHelper.sendPacketBodyRequest(3,
                14,
                PacketBase.Packet.BodyCase.BUDDY_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.BUDDY_RESPONSE,
                callback);
    }

    @Override
    public void requestTGroupNotice(PacketBase.TGroupRequest requestBody,
            final ResponseCallback<PacketBase.TGroupResponse> callback) {

        HttpHelper.sendPacketBodyRequest(12,
                197,
                PacketBase.Packet.BodyCase.TGROUP_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.TGROUP_RESPONSE,
                callback);
    }

    @Override
    public void requestTGroupLeave(PacketBase.TGroupRequest requestBody,
            final ResponseCallback<PacketBase.TGroupResponse> callback) {

        // Same service, command and body cases as requestTGroupSettings, so on the wire the two
        // differ only in what the caller put in requestBody.
        HttpHelper.sendPacketBodyRequest(12,
                3,
                PacketBase.Packet.BodyCase.TGROUP_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.TGROUP_RESPONSE,
                callback);
    }

    @Override
    public void sendPaymentRequest(PacketBase.BuddyRequest requestBody,
            final ResponseCallback<PacketBase.BuddyResponse> callback) {
        // Carries PacketBuddy.lastOneMsgReq.
        HttpHelper.sendPacketBodyRequest(3,
                353,
                PacketBase.Packet.BodyCase.BUDDY_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.BUDDY_RESPONSE,
                callback);
    }

    @Override
    public void sendPaymentQuery(PacketBase.BuddyRequest requestBody,
            final ResponseCallback<PacketBase.BuddyResponse> callback) {
        // Carries PacketBuddy.lastOneMsgIdReq.
        HttpHelper.sendPacketBodyRequest(3,
                355,
                PacketBase.Packet.BodyCase.BUDDY_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.BUDDY_RESPONSE,
                callback);
    }

    @Override
    public void sendPaymentCommand(PacketBase.BuddyRequest requestBody,
            final ResponseCallback<PacketBase.BuddyResponse> callback) {
        // Carries PacketBuddy.voiceHeardReq.
        HttpHelper.sendPacketBodyRequest(3,
                357,
                PacketBase.Packet.BodyCase.BUDDY_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.BUDDY_RESPONSE,
                callback);
    }

    @Override
    public void sendPaymentPacket(PacketBase.UserRequest requestBody,
            final ResponseCallback<PacketBase.BuddyResponse> callback) {
        // PacketUser.offlineMsgReq: UserRequest has no Packet body case, so it goes out bare.
        HJActionSessionManager.getInstance().sendRequest(3, 359, requestBody, callback);
    }

    /**
     * The tgroup message list (PacketTGroup.SUB_CMD_MESSAGE_LIST in the IdPacket) on service 12.
     */
    @Override
    public void request(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        // A new GroupChannel with a fixed channel number is made on each call and sends the
        // IdPacket as given; nothing about the channel is kept between calls.
        new ConnectionManager.GroupChannel(37019).sendGroupRequest(packet, callback);
    }
}
