/*
 * Declares the user info service: init, destroy and release for its lifecycle, handlers for pushed
 * protocol packets, fetches that report through a ResultCallback, and direct reads and writes of
 * stored UserInfoVo records. Many fetches answer with only a Boolean or an Integer, while getUser,
 * getUserInfoMap and getUserName return their values at once. The store methods report through a
 * boolean return.
 */
package app.core;

import com.quavivik.ralnotor.business.logic.object.RecentListItemVo;
import com.quavivik.ralnotor.business.logic.object.UserRecentListVo;
import com.quavivik.ralnotor.business.logic.object.UserSimpleInfo;
import com.quavivik.ralnotor.business.tgroup.object.PatchGroupVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.user.PacketUser;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface UserInfoManager {
    void init();
    void destroy();
    void release();

    /**
     * onPacketB, onPacket, onPacketC, onPacketD and onPacketE all take PacketBase.Push, as
     * sendPacket does, so the type alone does not route a push to one of them.
     */
    void onPacketB(PacketBase.Push packet);
    void onPacket(PacketBase.Push packet);
    void fetchUsers(List<Integer> users, final ResultCallback<Boolean> handler);
    void fetchUserById(final int uid, final ResultCallback<Boolean> handler);
    void fetchUserMessage(final int uid, final int category, final String message, final ResultCallback<Boolean> handler);
    void fetchUserDetail(int uid, int groupId, int category, final ResultCallback<PacketUser.UserInfoMyStickersRsp> handler);
    boolean verifyUser(int uid, String key, String userName);
    void setUserName(int uid, String name);
    void updateUserState(int uid, int state, int roomId);
    @Deprecated
    void updateUserField(int uid, String namePinyin);

    void setUserGroup(int uid, long gid);

    /**
     * The ids come in as Strings but the map is keyed by Integer, so a caller looks results up by
     * numeric id, not by the strings it passed.
     */
    Map<Integer, UserInfoVo> getUserInfoMap(List<String> ids);

    UserInfoVo getUser(int uid);
    boolean saveUserSimpleInfos(List<UserSimpleInfo> users);
    boolean updateUserInfos(List<UserInfoVo> users);
    boolean updateUserInfo(UserInfoVo user);
    boolean insertUserInfo(UserInfoVo user);
    boolean hasAvatar(UserInfoVo user);

    /**
     * Takes a long id, while most user methods here take an int uid. fetchUserStatus and
     * getUserIds also use long.
     */
    String getUserName(long id);
    void fetchUserLevel(int uid, final ResultCallback<Integer> resultHandler);

    void fetchUserStatus(long userId, boolean forceUpdate, final ResultCallback<Boolean> handler);

    void onUserPacket(PacketUser.UserPacket packet);
    void onUserInfoPacket(PacketUser.UserInfoPacket packet);
    void onSettingPacket(FlowerCountPacket.SettingPacket packet);

    /**
     * Takes a FlowerCountPacket.GroupMuteResponse. onSettingPacket takes SettingPacket from the
     * same outer class.
     */
    void onRecentPacket(final FlowerCountPacket.GroupMuteResponse packet);
    void fetchRecentList(boolean loadMore, final ResultCallback<UserRecentListVo> handler);
    void fetchRecentItems(List<RecentListItemVo> items, final ResultCallback<Boolean> handler);
    void fetchOnline(boolean loadMore, final ResultCallback<Boolean> handler);
    void fetchFlagged(boolean loadMore, final ResultCallback<Boolean> handler);
    /**
     * fetchCategoryMessages and fetchMessageCategory share one signature of category, tgid and
     * callback, so calling one in place of the other still compiles.
     */
    void fetchCategoryMessages(MessageVo.CATEGORY category, final long tgid, final ResultCallback<Boolean> handler);
    void fetchMessageCategory(final MessageVo.CATEGORY category, final long tgid, final ResultCallback<Boolean> handler);

    void fetchUnread(final ResultCallback<Integer> resultHandler);
    void fetchUserCount(final ResultCallback<Integer> resultHandler);
    void clearUsers();

    void fetchUserByName(String name, final ResultCallback<Boolean> handler);
    String getNameForKey(String key);

    Set<Long> getUserIds();
    void fetchUserGroups(final ResultCallback<List<GroupVo>> handler);
    void fetchPatchGroups(final ResultCallback<List<PatchGroupVo>> handler);
    void refresh();

    void sendPacket(PacketBase.Push packet);

    void onPacketE(PacketBase.Push packet);
    void onPacketC(PacketBase.Push packet);
    void onPacketD(PacketBase.Push packet);

    /**
     * Keeps the block state that a buddy BlockNotify reports for the user.
     */
    void updateBlockState(int uid, int state);

    /** The state that updateBlockState last kept for the user, 0 when none. */
    int getBlockState(int uid);
}
