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

/**
 * Buddy list, groups, status and user info, plus handlers for incoming buddy packets.
 */
public interface BuddyService {

    void syncBuddies();

    void refreshBuddies();

    /**
     * These loaders both return a list and accept a callback for the result.
     */
    List<ContactVo> loadContacts(ResultCallback<List<ContactVo>> resultCallback);

    List<ContactVo> loadRecentContacts(ResultCallback<List<ContactVo>> resultCallback);

    List<ContactVo> loadBuddyContacts(ResultCallback<List<ContactVo>> resultCallback);

    /**
     * Sort and search act on the list passed in, not on stored contacts.
     */
    List<ContactVo> sortContacts(List<ContactVo> contacts, ResultCallback<List<ContactVo>> resultCallback);

    /**
     * keyword is the text searched for within contacts.
     */
    List<ContactVo> searchContacts(List<ContactVo> contacts, ResultCallback<List<ContactVo>> resultCallback, String keyword);

    void loadUserInfo(int userId, ResultCallback<UserInfoVo> resultCallback);

    void loadUserInfo(int userId, String extra, ResultCallback<UserInfoVo> resultCallback);

    /**
     * Unlike searchContacts, the search key here is an email and there is no input list.
     */
    List<ContactVo> searchBuddyContacts(ResultCallback<List<ContactVo>> resultCallback, String email);

    void addBuddyGroup(int userId, int groupId, String alias, String greeting, int source, String serialId);

    void loadBuddyList();

    void persistUserInfo(int userId, int removeFlag, String nickname, String portrait, String remark);

    /**
     * replaceBuddyList swaps in the given list, while mergeBuddyList combines it with the current
     * one.
     */
    void replaceBuddyList(List<BuddyListInfo> updateList);

    void mergeBuddyList(List<BuddyListInfo> updateList);

    void replaceBuddyGroups(List<BuddyGroupInfo> groupList);

    void clearBuddyData();

    List<Integer> getBuddyIds();

    int getBuddyCount();

    void updateBuddyStatus(List<Integer> userIds, ResultCallback<List<FollowUserInfo>> resultCallback);

    void removeBuddyStatus(List<Integer> idsToRemove);

    void onBuddyUpdate(CCNativeIMBuddy.BuddyUpdate updatePacket);

    void handleGroupEvent(CCNativeIMBuddy.GroupEvent eventPacket);

    void handleAddBuddyAnswer(CCNativeIMBuddy.AnswerAddBuddyMessage answerMessage);

    void onBuddyNotify(CCNativeIMBuddy.BuddyNotify notify);

    void onBuddyStatusNotify(CCNativeIMBuddy.BuddyStatusNotify notify);

    void onBuddyInfoNotify(CCNativeIMBuddy.BuddyInfoNotify notify);

    /**
     * Deprecated handler kept for legacy buddy notifications.
     */
    @Deprecated
    void onLegacyBuddyNotify(CCNativeIMBuddy.LegacyBuddyNotify notify);

    void getBuddyGroup(int userId, int groupId);

    void removeBuddyGroup(int gsId);

    void onBuddyDelete(PacketBase.DeleteNotify deletePacket);

    void getBuddyList();

    void onAddRequest(CCNativeIMBuddy.AddBuddyRequest addPacket);

    void blockRelation(List<Integer> buddyIds, ResultCallback<Void> resultCallback);

    boolean isBuddy(int userId);
    void deleteBuddy(int buddyId, ResultCallback<Void> callback);
    void moveBuddiesToGroup(int targetGroupId, List<Integer> buddyIds, ResultCallback<Void> callback);
    void updateBuddy(int buddyId, List<Object> params, ResultCallback<Void> callback);
    /**
     * Group ids are long here, whereas most other methods in this interface use int ids.
     */
    void checkBuddyRelation(long contactGroupId, long fromGroupId, ResultCallback<Boolean> resultCallback);
    void loadUserInfoRemote(List<Integer> userIds, ResultCallback<List<UserInfoVo>> resultCallback);
    void loadUserSimpleInfo(List<Integer> userIds, ResultCallback<List<UserSimpleInfo>> resultCallback);
    /**
     * Results come as a SparseArray, keyed by int.
     */
    void loadRecallInfo(long groupId, long programmeId, ResultCallback<SparseArray<RecallInfo>> resultCallback);
    void handleMessagePacket(PacketBase.Packet packet);
    void handleGroupPacket(PacketBase.Packet packet);

    /**
     * onPacket is the general packet entry point; each handler below takes one packet.
     */
    void onPacket(PacketBase.Packet packet);
    void handleBuddyPacket(PacketBase.Packet packet);
    void handleUserPacket(PacketBase.Packet packet);
    void handleRelationPacket(PacketBase.Packet packet);
    void handleFollowPacket(PacketBase.Packet packet);
    void handleVipPacket(PacketBase.Packet packet);
    void handleBlockPacket(PacketBase.Packet packet);
    void handleAddPacket(PacketBase.Packet packet);
    void handlePrivacyPacket(PacketBase.Packet packet);

    List<FollowUserInfo> getFollowingUsers();
    List<BuddyGroupInfo> getBuddyGroups();
    void updateBuddyAlias(int userId, String alias, ResultCallback<Void> callback);
    void getBuddyOnlineStatus(ResultCallback<Void> callback);
    /**
     * notifyChanged controls whether listeners are told about the status change.
     */
    void handleBuddyStatusUpdate(int userId, int status, boolean notifyChanged);
    void updateBuddyNote(int userId, String note);
    void createBuddyGroup(String name, ResultCallback<Void> callback);
}
