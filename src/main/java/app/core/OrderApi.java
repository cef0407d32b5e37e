package app.core;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.user.PacketUser;
import java.util.List;

public interface OrderApi {

    void requestUserConfig(ResponseCallback<UserPackets.UserConfigResponse> callback);

    void updateUserProfile(UserPackets.ProfileUpdateRequest requestBody);

    void requestFlowerCount(ResponseCallback<UserPackets.FlowerCountResponse> callback);

    void requestUserStatistics(UserPackets.StatisticsRequest requestBody, ResponseCallback<UserPackets.StatisticsResponse> callback);

    void requestUserSettings(UserPackets.SettingsRequest requestBody, ResponseCallback<UserPackets.SettingsResponse> callback);

    void requestUserRewards(UserPackets.RewardsRequest requestBody, ResponseCallback<UserPackets.RewardsResponse> callback);

    void updateUserSettings(UserPackets.SettingsUpdateRequest requestBody);

    void requestUserInfo(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserExtInfo(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserTGroupInfo(PacketBase.TGroupRequest requestBody, ResponseCallback<PacketBase.TGroupResponse> callback);

    void requestUserLevel(int userId, ResponseCallback<Integer> callback);

    void requestUserUnreadCount(ResponseCallback<Integer> callback);

    void requestUserRelation(int userid, int pullType, int currentPage, ResponseCallback<PacketUser.RelFriendsResponse> callback);

    void checkUsersOnline(List<Integer> idList, ResponseCallback<Boolean> callback);

    void updateUserNickname(int userId, int type, String nickname, ResponseCallback<Boolean> callback);

    void requestMyStickers(int accessVersion, int flag, int version, ResponseCallback<PacketUser.UserInfoMyStickersRsp> callback);

    void addSticker(int stickerType, int accessVersion, String access, ResponseCallback<Boolean> callback);

    void deleteStickers(List<Integer> stickerIds, ResponseCallback<Boolean> callback);

    void requestUserSummary(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserDetail(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserAvatar(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserSessionSync(UserPackets.SyncRequest requestBody, ResultCallback<UserPackets.SyncResponse> callback);

    void requestUserBadges(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserPrivacy(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserTags(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserStatus(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void submit(FlowerCountPacket.FlowerCountRequest requestBody);

    void fetchCount(ResponseCallback<FlowerCountPacket.FlowerCountResponse> callback);

    void query(FlowerCountPacket.SettingQuery requestBody, ResponseCallback<FlowerCountPacket.AcceptStrangerResponse> callback);

    void update(FlowerCountPacket.NickNameRequest requestBody, ResponseCallback<FlowerCountPacket.NickNameResponse> callback);

    void fetch(FlowerCountPacket.GroupMuteListRequest requestBody, ResponseCallback<FlowerCountPacket.GroupMuteListResponse> callback);

    void submit(FlowerCountPacket.GroupMuteRequest requestBody);

    void fetch(FlowerCountPacket.MessageStrangeRequest requestBody, ResponseCallback<FlowerCountPacket.MessageStrangeResponse> callback);

    void post(PacketBase.IdPacket packet, ResponseCallback<PacketBase.ResponsePacket> callback);

    /**
     * The PacketBase.Request forms carry their body as an extension of the request, so one
     * command of each name serves every body it is given.
     */
    void update(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    void fetch(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    void request(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    void post(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    void loadRecent(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    void sync(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    void saveRecent(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    void loadPatchGroups(PacketBase.Request request, ResponseCallback<PacketBase.Response> callback);

    default void fetchUnreadCount(ResponseCallback<Integer> callback) {
        requestUserUnreadCount(callback);
    }
}
