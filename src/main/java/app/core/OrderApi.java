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

    void requestUserSummary(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserDetail(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserAvatar(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserSessionSync(UserPackets.SyncRequest requestBody, ResultCallback<UserPackets.SyncResponse> callback);

    void requestUserBadges(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserPrivacy(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserTags(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

    void requestUserStatus(PacketBase.UserInfoRequest requestBody, ResponseCallback<PacketBase.UserInfoResponse> callback);

}
