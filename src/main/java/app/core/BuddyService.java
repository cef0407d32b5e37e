/*
 * Declares the buddy and contact contract: syncing and caching the buddy list and groups, loading,
 * sorting and searching contacts, looking up users, changing buddies (add, invite, delete, move,
 * block, remarks) and handling incoming buddy packets. Packets come in two protocol families,
 * CCNativeIMBuddy messages and PacketBase notifies, and each family has its own handlers. Most
 * results arrive through ResultCallback. A few loaders also declare a List return, and some
 * queries answer synchronously.
 */
package app.core;

import android.util.SparseArray;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.quavivik.ralnotor.business.logic.object.UserSimpleInfo;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;
import com.quavivik.ralnotor.model.business.BuddyListInfo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.FollowUserInfo;
import com.quavivik.ralnotor.model.business.RecallInfo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.pb.PacketBase;

import java.util.List;

public interface BuddyService {

    void syncBuddies();

    void refreshBuddies();

    /**
     * The contact loaders declare both a List return and a callback of the same list type.
     */
    List<ContactVo> loadFollowContacts(ResultCallback<List<ContactVo>> resultCallback);

    List<ContactVo> loadRecentContacts(ResultCallback<List<ContactVo>> resultCallback);

    List<ContactVo> loadBuddyContacts(ResultCallback<List<ContactVo>> resultCallback);

    /**
     * The input list comes first and the callback second. searchContacts adds its keyword after
     * the callback, while searchBuddyContacts puts its callback before the email string.
     */
    List<ContactVo> sortContacts(List<ContactVo> contacts, ResultCallback<List<ContactVo>> resultCallback);

    List<ContactVo> searchContacts(List<ContactVo> contacts, ResultCallback<List<ContactVo>> resultCallback, String keyword);

    void loadUserInfo(int userId, ResultCallback<UserInfoVo> resultCallback);

    void searchUser(int userId, String extra, ResultCallback<UserInfoVo> resultCallback);

    List<ContactVo> searchBuddyContacts(ResultCallback<List<ContactVo>> resultCallback, String email);

    /**
     * Declares no callback, so nothing in the signature reports whether the buddy was added;
     * sendInvite below is the same.
     */
    void addBuddy(int userId, int groupId, String alias, String greeting, int source, String serialId);

    /**
     * Asks the user to become a buddy (SendBuddyInviteActivity): the request names that user, the asker's names and
     * the greeting; the server tells the user who asks.
     */
    void sendInvite(int userId, int myId, String myName, String myNickName, String greeting);

    void clearBuddyCache();

    /**
     * Identifies the buddy by int user id; removeFlag is an int, not a boolean.
     */
    void updateBuddyInfo(int userId, int removeFlag, String nickname, String portrait, String remark);

    void replaceBuddyList(List<BuddyListInfo> updateList);

    void saveBuddyList(List<BuddyListInfo> updateList);

    void saveBuddyGroups(List<BuddyGroupInfo> groupList);

    void resetConnection();

    /**
     * getBuddyIds and getBuddyCount answer synchronously, with no callback.
     */
    List<Integer> getBuddyIds();

    int getBuddyCount();

    void loadFollowUsers(List<Integer> userIds, ResultCallback<List<FollowUserInfo>> resultCallback);

    void syncFollowIds(List<Integer> buddyIds);

    void handleBuddyUpdate(CCNativeIMBuddy.BuddyUpdateNotify updatePacket);

    void handleGroupUpdate(CCNativeIMBuddy.DeleteBuddyNotify eventPacket);

    void handleAddBuddyAnswer(CCNativeIMBuddy.AnswerAddBuddyMessage answerMessage);

    /**
     * Overloaded: this form takes CCNativeIMBuddy.BuddyNotify and the next takes
     * PacketBase.BuddyNotify. Java picks the overload from the argument's static type, so a bare
     * null argument is ambiguous and needs a cast.
     */
    void handleNotifyPacket(CCNativeIMBuddy.BuddyNotify notify);

    /**
     * The packet form of the buddy notify: carries PacketBuddy.chargeProgramNtf.
     */
    void handleNotifyPacket(PacketBase.BuddyNotify notify);

    void handleStatusPacket(CCNativeIMBuddy.StatusPacket notify);

    void handleLegacyPacket(CCNativeIMBuddy.StatusNotify notify);

    @Deprecated
    void handleRecallNotice(CCNativeIMBuddy.InviteNotify notify);

    void setBuddyGroup(int userId, int groupId);

    void removeBuddy(int gsId);

    void handleFriendRequest(CCNativeIMBuddy.NicknameNotify deletePacket);

    void handleGroupPacket();

    void handleSyncPacket(PacketBase.UserNotify addPacket);

    void blockBuddies(List<Integer> buddyIds, ResultCallback<Void> resultCallback);

    /**
     * isBuddy answers synchronously; the changing calls below report through ResultCallback<Void>,
     * whose result type carries no value.
     */
    boolean isBuddy(int userId);
    void deleteBuddy(int buddyId, ResultCallback<Void> callback);
    void moveBuddiesToGroup(int targetGroupId, List<Integer> buddyIds, ResultCallback<Void> callback);
    void updateBuddyFields(int buddyId, List<Object> params, ResultCallback<Void> callback);
    /**
     * Unlike the int user ids elsewhere, both ids here are long, and the answer is a Boolean.
     */
    void checkBuddyRelation(long contactGroupId, long fromGroupId, ResultCallback<Boolean> resultCallback);
    void loadUserInfos(List<Integer> userIds, ResultCallback<List<UserInfoVo>> resultCallback);
    void loadUserSimpleInfos(List<Integer> userIds, ResultCallback<List<UserSimpleInfo>> resultCallback);
    /**
     * The result is an android SparseArray, so each RecallInfo is keyed by an int.
     */
    void loadRecallInfo(long groupId, long programmeId, ResultCallback<SparseArray<RecallInfo>> resultCallback);
    /** Recalls a message sent to the buddy: true once the server took it back, else the server's code. */
    void recallUserMessage(long buddyId, long serverMsgId, ResultCallback<Boolean> callback);
    /**
     * These handlers share the parameter type PacketBase.BuddyNotify, so a caller chooses one by
     * method name rather than by overload; handleBlockPacket alone takes
     * CCNativeIMBuddy.BlockNotify.
     */
    void handleMessagePacket(PacketBase.BuddyNotify packet);
    void handleResponsePacket(PacketBase.BuddyNotify packet);

    void handleUpdatePacket(PacketBase.BuddyNotify packet);
    void handleBuddyPacket(PacketBase.BuddyNotify packet);
    void handleUserPacket(PacketBase.BuddyNotify packet);
    void handleIncomingPacket(PacketBase.BuddyNotify packet);
    void handleFollowPacket(PacketBase.BuddyNotify packet);
    void handleNewFollowerPacket(PacketBase.BuddyNotify packet);
    void handleBlockPacket(CCNativeIMBuddy.BlockNotify packet);
    void handleRecallPacket(PacketBase.BuddyNotify packet);
    void handleDeferredPacket(PacketBase.BuddyNotify packet);

    /**
     * getFollowingUsers and getBuddyGroups return their lists synchronously.
     */
    List<FollowUserInfo> getFollowingUsers();
    List<BuddyGroupInfo> getBuddyGroups();
    void updateBuddyNote(int userId, String alias, ResultCallback<Void> callback);
    void syncBlockList(ResultCallback<Void> callback);
    void setBuddyFlag(int userId, int status, boolean notifyChanged);
    void updateRemark(int userId, String note);
    void searchBuddy(String name, ResultCallback<Void> callback);
}
