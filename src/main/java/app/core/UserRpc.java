/*
 * Maps user-info calls onto server requests through one lazily built shared instance that holds no
 * other state. It uses three send paths: HttpHelper.sendProtoRequest for standalone proto
 * messages, and HttpHelper.sendPacketBodyRequest for caller-built UserInfoRequest or TGroupRequest
 * bodies. HttpHelper.sendPacketRequest serves calls where this class builds the Packet around a
 * PacketUser extension and reduces the reply, in an anonymous callback, to a level, a count, a
 * flag or the extension itself. Failures reported by HttpHelper pass through to the caller's
 * onFailure unchanged. The code-only sticker calls share sendCodeRequest, which turns a nonzero
 * reply code into onFailure.
 */
package app.core;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.user.PacketUser;

import java.util.List;
import java.util.function.ToIntFunction;

public class UserRpc implements OrderApi {

    private UserRpc() {

    }

    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly built UserRpc.
     */
    private static volatile UserRpc instance = null;

    /**
     * The lock is taken only while instance is still null, and the inner check keeps creation to a
     * single object even when two threads race past the outer test.
     */
    public static UserRpc getInstance() {
        if (instance == null) {
            synchronized (UserRpc.class) {
                if (instance == null) {
                    instance = new UserRpc();
                }
                return instance;
            }
        }

        return instance;
    }

    @Override
    public void requestUserConfig(final ResponseCallback<UserPackets.UserConfigResponse> callback) {
        // The anonymous callback only forwards both outcomes, so callback must be non-null: either
        // outcome dereferences it.
        HttpHelper.sendProtoRequest(5,
                22,
                UserPackets.UserConfigRequest.newBuilder()
                        .build(),
                new ResponseCallback<UserPackets.UserConfigResponse>() {
                    @Override
                    public void onSuccess(UserPackets.UserConfigResponse result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });

    }

    @Override
    public void updateUserProfile(UserPackets.ProfileUpdateRequest requestBody) {
        // Passes null as the callback, so the caller learns nothing of success or failure.
        // updateUserSettings and both submit overloads send the same way.
        HttpHelper.sendProtoRequest(5,
                13,
                requestBody,
                null);
    }

    @Override
    public void requestFlowerCount(final ResponseCallback<UserPackets.FlowerCountResponse> callback) {
        // An empty request is built here, so the caller supplies only the callback. This is
        // UserPackets.FlowerCountRequest, a different class from the FlowerCountPacket one that
        // fetchCount sends on command 132.
        HttpHelper.sendProtoRequest(5,
                25,
                UserPackets.FlowerCountRequest.newBuilder()
                        .build(),
                callback);
    }

    @Override
    public void requestUserStatistics(UserPackets.StatisticsRequest requestBody,
            final ResponseCallback<UserPackets.StatisticsResponse> callback) {
        HttpHelper.sendProtoRequest(5,
                59,
                requestBody,
                callback);
    }

    @Override
    public void requestUserSettings(UserPackets.SettingsRequest requestBody,
                                    final ResponseCallback<UserPackets.SettingsResponse> callback) {
        HttpHelper.sendProtoRequest(5,
                1,
                requestBody,
                callback);
    }

    @Override
    public void requestUserRewards(UserPackets.RewardsRequest requestBody,
            final ResponseCallback<UserPackets.RewardsResponse> callback) {
        HttpHelper.sendProtoRequest(5,
                43,
                requestBody,
                callback);
    }

    @Override
    public void updateUserSettings(UserPackets.SettingsUpdateRequest requestBody) {
        HttpHelper.sendProtoRequest(5,
                45,
                requestBody,
                null);
    }

    @Override
    public void requestUserInfo(final PacketBase.UserInfoRequest requestBody,
                                final ResponseCallback<PacketBase.UserInfoResponse> callback) {

        // The caller-built UserInfoRequest goes out in the USERINFO_REQUEST body and the
        // USERINFO_RESPONSE body comes back. The summary, detail, avatar, badges, privacy, tags
        // and status methods below follow this shape with their own command numbers.
        HttpHelper.sendPacketBodyRequest(5,
                33,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.USERINFO_RESPONSE,
                callback);
    }

    @Override
    public void requestUserExtInfo(final PacketBase.UserInfoRequest requestBody,
                                final ResponseCallback<PacketBase.UserInfoResponse> callback) {

        HttpHelper.sendPacketBodyRequest(5,
                67,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.USERINFO_RESPONSE,
                callback);
    }



    @Override
    public void requestUserTGroupInfo(PacketBase.TGroupRequest requestBody,
                                      final ResponseCallback<PacketBase.TGroupResponse> callback) {

        // A tgroup call in this user class: service 12 with TGROUP bodies, unlike the service 5
        // calls around it.
        HttpHelper.sendPacketBodyRequest(12,
                192,
                PacketBase.Packet.BodyCase.TGROUP_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.TGROUP_RESPONSE,
                callback);
    }

    @Override
    public void requestUserLevel(final int userId, final ResponseCallback<Integer> callback) {

        PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
        // Wraps a PrivilegeRequest for the given user id in the UserInfoRequest body. The reply is
        // read from the privilegeResponse extension of the UserInfoResponse.
        build.setUserinfoRequest(PacketBase.UserInfoRequest.newBuilder()
                .setExtension(PacketUser.privilegeRequest, PacketUser.PrivilegeRequest.newBuilder()
                        .setUserId(userId)
                        .build()));

        HttpHelper.sendPacketRequest(5,
                65,
                build.build(),
                new ResponseCallback<PacketBase.Packet>() {
                    @Override
                    public void onSuccess(PacketBase.Packet result) {
                        PacketUser.PrivilegeResponse privilegeResponse = result.getUserinfoResponse()
                                .getExtension(PacketUser.privilegeResponse);
                        // Level falls back to 0 when the extension is null, and onSuccess is still
                        // called, so a caller cannot tell a missing answer from a real level 0.
                        int level = 0;
                        if (privilegeResponse != null) {
                            level = privilegeResponse.getLevel();
                        }
                        callback.onSuccess(level);
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void requestUserUnreadCount(final ResponseCallback<Integer> callback) {
        PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
        build.setUserinfoRequest(PacketBase.UserInfoRequest.newBuilder()
                .setExtension(PacketUser.newLetterRequest,
                        PacketUser.NewLetterRequest.newBuilder()
                                .build()));

        HttpHelper.sendPacketRequest(5,
                63,
                build.build(),
                new ResponseCallback<PacketBase.Packet>() {
                    @Override
                    public void onSuccess(PacketBase.Packet result) {
                        PacketUser.NewLetterResponse newLetterRsp = result.getUserinfoResponse()
                                .getExtension(PacketUser.newLetterResponse);
                        // A null extension is reported as a count of 0 through onSuccess, not as a
                        // failure.
                        int count = 0;
                        if (newLetterRsp != null) {
                            count = newLetterRsp.getCount();
                        }

                        callback.onSuccess(count);
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void requestUserRelation(final int userid, final int pullType, final int currentPage,
                                    final ResponseCallback<PacketUser.RelFriendsResponse> callback) {
        PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
        // The three values are sent as given. There is no paging loop here: each call fetches the
        // one page named by currentPage.
        build.setUserinfoRequest(PacketBase.UserInfoRequest.newBuilder()
                .setExtension(PacketUser.relFriendsRequest,
                        PacketUser.RelFriendsRequest.newBuilder()
                                .setUserId(userid)
                                .setPullType(pullType)
                                .setCurrentPage(currentPage)
                                .build()));

        HttpHelper.sendPacketRequest(5,
                85,
                build.build(),
                new ResponseCallback<PacketBase.Packet>() {
                    @Override
                    public void onSuccess(PacketBase.Packet result) {
                        // Unlike the level and count calls, the extension is passed on without a
                        // null check, so the callback gets whatever getExtension returns.
                        PacketUser.RelFriendsResponse relationResp = result.getUserinfoResponse()
                                .getExtension(PacketUser.relFriendsResponse);
                        callback.onSuccess(relationResp);
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void checkUsersOnline(List<Integer> idList, final ResponseCallback<Boolean> callback) {
        PacketBase.Packet.Builder packetBuilder = PacketBase.Packet.newBuilder();
        packetBuilder.setUserinfoRequest(PacketBase.UserInfoRequest.newBuilder()
                .setExtension(PacketUser.allOnlineRequest,
                        PacketUser.AllOnlineRequest.newBuilder()
                                .addAllUserIds(idList)
                                .build()));

        HttpHelper.sendPacketRequest(5,
                90,
                packetBuilder.build(),
                new ResponseCallback<PacketBase.Packet>() {
                    @Override
                    public void onSuccess(PacketBase.Packet result) {
                        PacketUser.AllOnlineResponse response = result.getUserinfoResponse()
                                .getExtension(PacketUser.allOnlineResponse);
                        // Only a present response with code 0 yields true. A null response or any
                        // nonzero code yields onSuccess(false) rather than onFailure, so code 2,
                        // for example, reaches the caller as false and the code itself is dropped.
                        if (response == null || response.getCode() != 0) {
                            callback.onSuccess(false);
                        } else {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void updateUserNickname(final int userId, final int type, final String nickname,
                                   final ResponseCallback<Boolean> callback) {
        PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
        // type, userId and nickname go into one ReNicknameRequest. Generated protobuf setters
        // throw on null, so nickname must be non-null.
        build.setUserinfoRequest(PacketBase.UserInfoRequest.newBuilder()
                .setExtension(PacketUser.reNicknameRequest,
                        PacketUser.ReNicknameRequest.newBuilder()
                                .setType(type)
                                .setUserId(userId)
                                .setNickname(nickname)
                                .build()));

        HttpHelper.sendPacketRequest(5,
                87,
                build.build(),
                new ResponseCallback<PacketBase.Packet>() {
                    @Override
                    public void onSuccess(PacketBase.Packet result) {
                        PacketUser.ReNicknameResponse response = result.getUserinfoResponse()
                                .getExtension(PacketUser.reNicknameResponse);
                        // There are three outcomes: a null response gives onSuccess(false), code 0
                        // gives onSuccess(true), and any other code, say 4, gives onFailure(4, "")
                        // with an empty message.
                        if (response == null) {
                            callback.onSuccess(false);
                            return;
                        }

                        if (response.getCode() == 0) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(response.getCode(), "");
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * Asks for the user's favorite stickers (subcommand 111) when the server's sticker version differs
     * from the given one; only stickers whose access is at least accessVersion are sent.
     */
    @Override
    public void requestMyStickers(final int accessVersion, final int flag, final int version,
                                  final ResponseCallback<PacketUser.UserInfoMyStickersRsp> callback) {
        PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
        build.setUserinfoRequest(PacketBase.UserInfoRequest.newBuilder()
                .setExtension(PacketUser.myStickersReq, PacketUser.UserInfoMyStickersReq.newBuilder()
                        .setAccessVersion(accessVersion)
                        .setFlag(flag)
                        .setVersion(version)
                        .build()));

        HttpHelper.sendPacketRequest(5,
                111,
                build.build(),
                new ResponseCallback<PacketBase.Packet>() {
                    @Override
                    public void onSuccess(PacketBase.Packet result) {
                        // The extension is handed over unchecked, as in requestUserRelation.
                        callback.onSuccess(result.getUserinfoResponse().getExtension(PacketUser.myStickersRsp));
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * Adds a sticker to the user's favorites (subcommand 113). Code 0 reports true; any other code
     * goes to onFailure with that code.
     */
    @Override
    public void addSticker(final int stickerType, final int accessVersion, final String access,
                           final ResponseCallback<Boolean> callback) {
        // The lambda tells sendCodeRequest where the reply code lives: the addStickerRsp extension
        // of the UserInfoResponse.
        sendCodeRequest(113, PacketBase.UserInfoRequest.newBuilder()
                .setExtension(PacketUser.addStickerReq, PacketUser.UserInfoAddStickerReq.newBuilder()
                        .setStickerType(stickerType)
                        .setAccessVersion(accessVersion)
                        .setAccess(access)
                        .build()),
                response -> response.getExtension(PacketUser.addStickerRsp).getCode(), callback);
    }

    /**
     * Removes these stickers from the user's favorites (subcommand 115). Code 0 reports true; any
     * other code goes to onFailure with that code.
     */
    @Override
    public void deleteStickers(List<Integer> stickerIds, final ResponseCallback<Boolean> callback) {
        // Same path as addSticker, with the code read from delStickerRsp. Every id in the list
        // goes into one request, and an empty list still sends one.
        sendCodeRequest(115, PacketBase.UserInfoRequest.newBuilder()
                .setExtension(PacketUser.delStickerReq, PacketUser.UserInfoDelStickerReq.newBuilder()
                        .addAllStickerIds(stickerIds)
                        .build()),
                response -> response.getExtension(PacketUser.delStickerRsp).getCode(), callback);
    }

    /**
     * Sends a user info request (service 5) whose answer carries only a code, read by code from the
     * response: 0 reports true, any other code goes to onFailure with that code.
     */
    private static void sendCodeRequest(int subCmd, PacketBase.UserInfoRequest.Builder request,
                                        final ToIntFunction<PacketBase.UserInfoResponse> code,
                                        final ResponseCallback<Boolean> callback) {
        // setUserinfoRequest builds the request from the given builder here, so callers pass an
        // unbuilt UserInfoRequest.Builder.
        HttpHelper.sendPacketRequest(5,
                subCmd,
                PacketBase.Packet.newBuilder().setUserinfoRequest(request).build(),
                new ResponseCallback<PacketBase.Packet>() {
                    @Override
                    public void onSuccess(PacketBase.Packet result) {
                        int resultCode = code.applyAsInt(result.getUserinfoResponse());
                        if (resultCode == 0) {
                            callback.onSuccess(true);
                        } else {
                            callback.onFailure(resultCode, "");
                        }
                    }

                    // Here the Integer parameter code shadows the ToIntFunction of the same name,
                    // so this forwards HttpHelper's failure code and never calls the function.
                    @Override
                    public void onFailure(Integer code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    @Override
    public void requestUserSummary(final PacketBase.UserInfoRequest requestBody,
                                   final ResponseCallback<PacketBase.UserInfoResponse> callback) {
        HttpHelper.sendPacketBodyRequest(5,
                93,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.USERINFO_RESPONSE,
                callback);
    }

    @Override
    public void requestUserDetail(final PacketBase.UserInfoRequest requestBody,
                                  final ResponseCallback<PacketBase.UserInfoResponse> callback) {
        HttpHelper.sendPacketBodyRequest(5,
                95,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.USERINFO_RESPONSE,
                callback);
    }

    @Override
    public void requestUserAvatar(final PacketBase.UserInfoRequest requestBody,
            final ResponseCallback<PacketBase.UserInfoResponse> callback) {
        HttpHelper.sendPacketBodyRequest(5,
                98,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.USERINFO_RESPONSE,
                callback);
    }

    @Override
    public void requestUserSessionSync(UserPackets.SyncRequest requestBody,
                                       ResultCallback<UserPackets.SyncResponse> callback) {
        // Goes through HJActionSessionManager instead of HttpHelper and reports through
        // ResultCallback, not ResponseCallback. Service 5, command 5.
        HJActionSessionManager.getInstance().sendRequest(
                5,
                5,
                requestBody,
                callback
        );
    }

    @Override
    public void requestUserBadges(PacketBase.UserInfoRequest requestBody,
            final ResponseCallback<PacketBase.UserInfoResponse> callback) {
        HttpHelper.sendPacketBodyRequest(5,
                109,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.USERINFO_RESPONSE,
                callback);
    }

    @Override
    public void requestUserPrivacy(PacketBase.UserInfoRequest requestBody,
                                   final ResponseCallback<PacketBase.UserInfoResponse> callback) {
        HttpHelper.sendPacketBodyRequest(5,
                106,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.USERINFO_RESPONSE,
                callback);
    }

    @Override
    public void requestUserTags(PacketBase.UserInfoRequest requestBody,
                                final ResponseCallback<PacketBase.UserInfoResponse> callback) {
        HttpHelper.sendPacketBodyRequest(5,
                121,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.USERINFO_RESPONSE,
                callback);
    }


    @Override
    public void requestUserStatus(PacketBase.UserInfoRequest requestBody,
                                  final ResponseCallback<PacketBase.UserInfoResponse> callback) {
        HttpHelper.sendPacketBodyRequest(5,
                124,
                PacketBase.Packet.BodyCase.USERINFO_REQUEST,
                requestBody,
                PacketBase.Packet.BodyCase.USERINFO_RESPONSE,
                callback);
    }

    /**
     * Commands 131 to 146 each belong to one method below. Several share names (submit, fetch,
     * update, post) and differ only in parameter type, so the argument's static type picks the
     * command: fetch(GroupMuteListRequest) sends 135, while fetch(PacketBase.Request) sends 140.
     * Both submit overloads send without a callback.
     */
    @Override
    public void submit(FlowerCountPacket.FlowerCountRequest requestBody) {
        HttpHelper.sendProtoRequest(5, 131, requestBody, null);
    }

    @Override
    public void fetchCount(ResponseCallback<FlowerCountPacket.FlowerCountResponse> callback) {
        // Takes no input; an empty FlowerCountPacket.FlowerCountRequest is built on each call.
        HttpHelper.sendProtoRequest(5, 132, FlowerCountPacket.FlowerCountRequest.newBuilder().build(), callback);
    }

    @Override
    public void query(FlowerCountPacket.SettingQuery requestBody, ResponseCallback<FlowerCountPacket.AcceptStrangerResponse> callback) {
        HttpHelper.sendProtoRequest(5, 133, requestBody, callback);
    }

    @Override
    public void update(FlowerCountPacket.NickNameRequest requestBody, ResponseCallback<FlowerCountPacket.NickNameResponse> callback) {
        HttpHelper.sendProtoRequest(5, 134, requestBody, callback);
    }

    @Override
    public void fetch(FlowerCountPacket.GroupMuteListRequest requestBody, ResponseCallback<FlowerCountPacket.GroupMuteListResponse> callback) {
        HttpHelper.sendProtoRequest(5, 135, requestBody, callback);
    }

    @Override
    public void submit(FlowerCountPacket.GroupMuteRequest requestBody) {
        HttpHelper.sendProtoRequest(5, 136, requestBody, null);
    }

    @Override
    public void fetch(FlowerCountPacket.MessageStrangeRequest requestBody, ResponseCallback<FlowerCountPacket.MessageStrangeResponse> callback) {
        HttpHelper.sendProtoRequest(5, 137, requestBody, callback);
    }

    @Override
    public void post(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback) {
        // post(IdPacket) sends the IdPacket itself as a proto through HttpHelper on command 138.
        // It does not go through a GroupChannel, as the IdPacket methods in BuddyRpc and TGroupRpc
        // do.
        HttpHelper.sendProtoRequest(5, 138, packet, callback);
    }

    /**
     * The PacketBase.Request overloads from here to the end share request and response types, so
     * only the method called separates commands 139 to 146.
     */
    @Override
    public void update(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(5, 139, request, callback);
    }

    @Override
    public void fetch(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(5, 140, request, callback);
    }

    @Override
    public void request(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(5, 141, request, callback);
    }

    @Override
    public void post(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(5, 142, request, callback);
    }

    @Override
    public void loadRecent(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(5, 143, request, callback);
    }

    @Override
    public void sync(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(5, 144, request, callback);
    }

    @Override
    public void saveRecent(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(5, 145, request, callback);
    }

    @Override
    public void loadPatchGroups(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback) {
        HttpHelper.sendProtoRequest(5, 146, request, callback);
    }
}
