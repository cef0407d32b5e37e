/*
 * Singleton implementation of BuddyService that connects the buddy, follow and chat-sync protocol
 * messages to the local stores. Outgoing calls build a protobuf request, send it through an
 * ApiFactory API and handle the reply in an anonymous ErrorResultCallback. Incoming notify packets
 * go to the handle* methods, which write to StoreProvider stores or ServiceLocator repositories
 * and then announce the change through the wallet repository. Sync runs as a chain:
 * replaceBuddyList caches the buddy ids in AppDataCache and calls resetConnection. resetConnection
 * stores offline messages and passes those cached ids to the follow repository's syncFollowIds;
 * syncFollowIds here asks for last message ids, then last messages. Pinyin search strings follow
 * one comma-separated pattern: initials, full pinyin, raw text.
 */
package app.core;

import android.text.TextUtils;
import android.util.SparseArray;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.R;
import com.quavivik.ralnotor.business.content.vo.ProgrammeStartNtfVo;
import com.quavivik.ralnotor.business.logic.object.DiscussNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.HomeNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.LastOneMsgInfo;
import com.quavivik.ralnotor.business.logic.object.MsgInfo;
import com.quavivik.ralnotor.business.logic.object.UserNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.UserSimpleInfo;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.business.person.object.CallFollowerNtfVo;
import com.quavivik.ralnotor.business.person.object.ProgramNtfVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;
import com.quavivik.ralnotor.model.business.BuddyListInfo;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.FollowUserInfo;
import com.quavivik.ralnotor.model.business.FollowVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecallInfo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.pb.user.PacketUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 好友数据代理实现类
 */
public class BuddyProxyImpl implements BuddyService {
    /**
     * Log tag for most Logger calls in this class; several notify handlers log under literal tags
     * instead, so searching logs by this tag alone misses them.
     */
    private static final String TAG = BuddyProxyImpl.class.getSimpleName();

    /**
     * Joins the parts of every pinyin search string built here, so a stored value reads like
     * "initials,pinyin,text" and the text part may itself contain this separator.
     */
    public static final String SEPARATOR = ",";

    /**
     * Empty array used only as the monitor guarding creation of the singleton; it holds no data.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Declared volatile so the unlocked read in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile BuddyProxyImpl instance = null;

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static BuddyProxyImpl getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new BuddyProxyImpl();
                }
                // Returning inside the synchronized block hands back whichever instance the
                // winning thread stored, whether this thread created it or found it already set.
                return instance;
            }
        }

        return instance;
    }

    /**
     * Delegates to syncBuddyGroups, so a null list is only logged, while an empty list wipes the
     * whole draft store through clearAll rather than just the groups.
     */
    @Override
    public void saveBuddyGroups(List<BuddyGroupInfo> list) {
        // 将好友组列表保存到草稿箱
        syncBuddyGroups(list);
    }

    @Override
    public List<BuddyGroupInfo> getBuddyGroups() {
        // Reads the groups straight from the draft store with no network call; the result reflects
        // the last successful syncBuddies.
        return StoreProvider.getDraftStore().getBuddyGroups();
    }

    /**
     * Synchronous read of the draft store's contacts; the same list object is returned and, if a
     * callback is given, passed to onSuccess, even when the store returns null.
     */
    @Override
    public List<ContactVo> loadBuddyContacts(ResultCallback<List<ContactVo>> callback) {
        List<ContactVo> list = StoreProvider.getDraftStore().getContacts();
        if (callback != null) {
            callback.onSuccess(list);
        }

        return list;
    }

    /**
     * Goes through syncBuddyList, which prunes stored buddies missing from the new list before
     * saving it; an empty list leaves the store untouched.
     */
    @Override
    public void saveBuddyList(List<BuddyListInfo> list) {
        // 将好友列表保存到草稿箱
        syncBuddyList(list);
    }

    /**
     * Fills each contact group in place: for every entry, the draft store's buddies for its group
     * id become its list and their count its group number. Groups for which the store returns null
     * keep their previous list and number. The input must be non-null, and the same list object is
     * returned and passed to the callback.
     */
    @Override
    public List<ContactVo> sortContacts(List<ContactVo> list, ResultCallback<List<ContactVo>> callback) {
        int len = list.size();
        for (int i = 0; i < len; i++) {
            int groupId = (list.get(i)).getGroupId();
            List<BuddyVo> buddies = StoreProvider.getDraftStore().getBuddiesByGroup(groupId);
            if (buddies != null) {
                list.get(i).setGroupNumber(buddies.size());
                list.get(i).setList(buddies);
            }
        }

        if (callback != null) {
            callback.onSuccess(list);
        }

        return list;
    }

    /**
     * Reads contacts with a null callback so the caller's callback fires only once, from either
     * the failure branch or sortContacts.
     */
    @Override
    public List<ContactVo> loadRecentContacts(ResultCallback<List<ContactVo>> callback) {
        // 先从草稿箱里获取列表
        List<ContactVo> list = loadBuddyContacts(null);
        // No contacts yields failure code 10001 and a null return, so callers must handle null
        // rather than an empty list.
        if (list == null || list.size() < 1) {
            if (callback != null) {
                callback.onFailure(10001, "query buddy group null");
            }
            return null;
        }

        return sortContacts(list, callback);
    }

    @Override
    public boolean isBuddy(int buddyId) {
        return StoreProvider.getDraftStore().isBuddy(buddyId);
    }

    /** The unread new friend requests: the message store counts the unread invites and requests to join. */
    @Override
    public int getBuddyCount() {
        // handleRecallNotice also reads this count right after saving a new invite and pushes it
        // out through notifyCount.
        return StoreProvider.getConversationStore().getUnreadCount();
    }

    /**
     * Same in-place fill as sortContacts, but each group's buddies come from searchBuddies with
     * the name key; groups the search returns null for keep their old list and count, so results
     * can mix filtered and unfiltered groups.
     */
    @Override
    public List<ContactVo> searchContacts(List<ContactVo> list, ResultCallback<List<ContactVo>> callback, String namekey) {
        int len = list.size();
        for (int i = 0; i < len; i++) {
            int groupId = (list.get(i)).getGroupId();
            List<BuddyVo> buddies = StoreProvider.getDraftStore().searchBuddies(groupId, namekey);
            if (buddies != null) {
                list.get(i).setGroupNumber(buddies.size());
                list.get(i).setList(buddies);
            }
        }

        if (callback != null) {
            callback.onSuccess(list);
        }

        return list;
    }

    /**
     * Same empty check as loadRecentContacts, with failure code 10001 and a null return, then runs
     * the name search over the stored contacts.
     */
    @Override
    public List<ContactVo> searchBuddyContacts(ResultCallback<List<ContactVo>> callback, String namekey) {
        // 先从草稿箱里获取列表
        List<ContactVo> list = loadBuddyContacts(null);
        if (list == null || list.size() < 1) {
            if (callback != null) {
                callback.onFailure(10001, "query buddy group null");
            }
            return null;
        }

        return searchContacts(list, callback, namekey);
    }

    /**
     * Returns the followed user ids from the roster store, not the ids held in the draft buddy
     * list.
     */
    @Override
    public List<Integer> getBuddyIds() {
        return StoreProvider.getRosterStore().getFollowUserIds();
    }

    /**
     * Moves the user's contact entry in the programme repository using the protobuf status enum's
     * number, then sends page notification 1 so the UI can redraw.
     */
    @Override
    public void handleLegacyPacket(CCNativeIMBuddy.StatusNotify response) {
        if (response == null) {
            // 请求返回结果包体错误，不继续执行
            Logger.error(TAG, "the response result is null");
            return;
        }
        // The status is passed as getNumber(), so stored values follow the wire enum numbering,
        // not Java ordinal order.
        ServiceLocator.getInstance().getProgrammeRepository()
                .moveContact(response.getUserId(), response.getStatus().getNumber());
        ServiceLocator.getInstance().getWalletRepository().notifyPage(1);
    }

    /**
     * Builds the search string for a user from nickname and username. The username is appended
     * after a comma only when it is non-empty and differs from the nickname. The converter then
     * runs on the combined text: nickname "Li" with username "lee" gives base "Li,lee" and result
     * "initials(Li,lee),pinyin(Li,lee),Li,lee". A null user or two empty names gives "".
     */
    private String buildPinyinIndex(UserInfoVo userInfoVo) {
        if (userInfoVo == null) {
            return "";
        }

        String pinyin = "";
        if (!TextUtils.isEmpty(userInfoVo.getNickName())) {
            pinyin = userInfoVo.getNickName();
        }

        // A username equal to the nickname is skipped, so one name is not indexed twice.
        if (!TextUtils.isEmpty(userInfoVo.getUserName()) && !userInfoVo.getUserName().equals(userInfoVo.getNickName())) {
            if (!TextUtils.isEmpty(pinyin)) {
                // 昵称存在并且不等于用户名
                pinyin = new StringBuffer(pinyin).append(SEPARATOR).append(userInfoVo.getUserName()).toString();
            } else {
                pinyin = userInfoVo.getUserName();
            }
        }

        // Both converters receive the combined text, separator included, so the initials and
        // pinyin cover nickname and username together.
        if (!TextUtils.isEmpty(pinyin)) {
            pinyin = new StringBuffer(PinyinUtil.toPinyinInitials(pinyin)).append(SEPARATOR)
                    .append(PinyinUtil.toPinyin(pinyin)).append(SEPARATOR)
                    .append(pinyin).toString();
        }

        return pinyin;
    }

    /**
     * Compares the incoming buddy list with the ids already in the draft store. Null is logged and
     * ignored, and a null id set from the store aborts without saving. Both branches pass the same
     * id set to saveBuddyList; the non-empty branch first deletes the stale buddies.
     */
    private void syncBuddyList(List<BuddyListInfo> list) {
        if (list == null) {
            Logger.error(TAG, "list is null");
            return;
        }

        // An empty list returns without touching the store, which differs from syncBuddyGroups,
        // where an empty list clears everything.
        if (list.size() < 1) {
            return;
        }

        // These ids are read before the save, so they describe the store as it was.
        Set<Integer> ids = StoreProvider.getDraftStore().getBuddyIds();
        if (ids == null) {
            return;
        }

        // An empty store has nothing to prune, so the list is saved directly.
        if (ids.size() < 1) {
            StoreProvider.getDraftStore().saveBuddyList(list, ids);
        } else {
            // 存在时，先移除过期的好友ID，然后保存新的IDS
            removeStaleBuddyIds(list, ids);
            StoreProvider.getDraftStore().saveBuddyList(list, ids);
        }
    }

    /**
     * Deletes stored buddies missing from the list one store call per id; each id costs a linear
     * scan of the list. removeStaleBuddyIds does the same comparison but issues one batched
     * delete.
     */
    @Deprecated
    private void removeStaleBuddies(List<BuddyListInfo> list, Set<Integer> ids) {
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            int id = ((Integer) iterator.next()).intValue();
            boolean toRemove = true;

            for (BuddyListInfo i : list) {
                if (id == i.getBuddyId()) {
                    toRemove = false;
                    break;
                }
            }

            if (toRemove) {
                StoreProvider.getDraftStore().deleteBuddy(id);
            }
        }
    }

    /**
     * Collects every stored id that has no matching buddy in the list and deletes them in one
     * call. Example: stored {1,2,3}, list ids {2,3,4} gives stale ["1"]; id 4 is new and is
     * written by the following saveBuddyList, not here.
     */
    private void removeStaleBuddyIds(List<BuddyListInfo> list, Set<Integer> ids) {
        List<String> staleIds = new ArrayList<String>();
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            int id = ((Integer) iterator.next()).intValue();
            boolean toRemove = true;

            for (BuddyListInfo i : list) {
                if (id == i.getBuddyId()) {
                    toRemove = false;
                    break;
                }
            }

            if (toRemove) {
                staleIds.add(String.valueOf(id));
            }
        }

        // Skips the store call when nothing is stale.
        if (staleIds.size() > 0) {
            StoreProvider.getDraftStore().deleteBuddies(staleIds);
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input after logging, so callers must
     * null-check the result.
     */
    private List<Integer> toBuddyIdList(List<BuddyListInfo> list) {
        List<Integer> ids = new ArrayList<Integer>();
        if (list == null || list.size() < 1) {
            Logger.error(TAG, "list is null");
            return null;
        }

        for (BuddyListInfo i : list) {
            ids.add(i.getBuddyId());
        }

        return ids;
    }

    /**
     * String form of the buddy ids, feeding the contact store's version lookup in
     * findOutdatedBuddies; null or empty input gives null.
     */
    private List<String> toBuddyIdStrings(List<BuddyListInfo> list) {
        List<String> ids = new ArrayList<String>();
        if (list == null || list.size() < 1) {
            Logger.error(TAG, "list is null");
            return null;
        }

        for (BuddyListInfo i : list) {
            ids.add(String.valueOf(i.getBuddyId()));
        }

        return ids;
    }

    /**
     * 从数据库找出需要更新信息的IDS
     */
    private List<Integer> findOutdatedBuddies(List<BuddyListInfo> list) {
        // Returns null when the version lookup returns null; otherwise returns the ids that need
        // fresh user info. Example: stored versions {5:3} with list entries 5 (server version 4)
        // and 6 gives [5,6]. Id 5 is behind and id 6 has no local row.
        List<Integer> ids = null;

        // The version map is keyed by buddy id; the second argument 1 is passed through to
        // getUserIds as given.
        Map<Integer,Long> versions = StoreProvider.getContactStore().getUserIds(toBuddyIdStrings(list), 1);
        if (versions == null) {
            return ids;
        }

        ids = new ArrayList<Integer>();
        long clientVersion = 0;

        for (BuddyListInfo i : list) {
            int buddyId = i.getBuddyId();
            // A missing key or a null version counts as never fetched, so that id is always
            // requested.
            if (!versions.containsKey(buddyId) || versions.get(buddyId) == null) {
                ids.add(buddyId);
                continue;
            }

            // Missing entries have already been skipped by the continue above, so the value read
            // here is the stored version.
            clientVersion = versions.get(buddyId) == null ? 0 : versions.get(buddyId).longValue();
            // Only a strictly newer server version triggers a refetch; equal versions are treated
            // as current.
            if (clientVersion < i.getSerVersion()) {
                // 服务端有更新
                ids.add(buddyId);
            }
        }

        return ids;
    }

    /**
     * Maps protobuf groups to BuddyGroupInfo, copying id, name, order and the group type's enum
     * number; a null list gives null after logging.
     */
    private List<BuddyGroupInfo> convertBuddyGroups(List<CCNativeIMBuddy.GroupListResponse.Group> list) {
        List<BuddyGroupInfo> groups = null;
        if (list == null) {
            Logger.error(TAG, "list is null");
            return groups;
        }

        groups = new ArrayList<BuddyGroupInfo>();

        for (CCNativeIMBuddy.GroupListResponse.Group i : list) {
            BuddyGroupInfo group = new BuddyGroupInfo();
            group.setGroupId(i.getGroupId());
            group.setName(i.getName());
            group.setOrder(i.getOrder());
            group.setGroupType(i.getGroupType().getNumber());
            groups.add(group);
        }

        return groups;
    }

    /**
     * Requests the whole group list from the server. On a reply, the groups replace the draft
     * store's groups and page notification 0 is sent. A failure is only logged.
     */
    @Override
    public void syncBuddies() {
        CCNativeIMBuddy.GroupListRequest.Builder builder = CCNativeIMBuddy.GroupListRequest.newBuilder();

        ErrorResultCallback callback = new ErrorResultCallback<CCNativeIMBuddy.GroupListResponse>() {
            @Override
            public void onSuccess(CCNativeIMBuddy.GroupListResponse response) {
                handleGroupList(response);
            }

            public void handleGroupList(CCNativeIMBuddy.GroupListResponse response) {
                if (response == null) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response is null");
                    return;
                }

                // A reply with no groups converts to an empty list, and saveBuddyGroups then
                // clears the whole draft store.
                List<BuddyGroupInfo> list = convertBuddyGroups(response.getGroupList());
                saveBuddyGroups(list);
                // 发送通知更新IM页面
                ServiceLocator.getInstance().getWalletRepository().notifyPage(0);
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
            }
        };

        // The reply arrives through the callback above; nothing is stored until then.
        ApiFactory.getInstance().getShopApi().requestGroupList(builder.build(), callback);
    }

    /**
     * Replaces the stored groups with the given list. Null is logged and ignored, and a null id
     * set from the store aborts without saving.
     */
    private void syncBuddyGroups(List<BuddyGroupInfo> list) {
        if (list == null) {
            Logger.error(TAG, "list is null");
            return;
        }

        // clearAll empties the draft store, not only its groups, so an empty group list also drops
        // stored buddies and contacts.
        if (list.size() < 1) {
            StoreProvider.getDraftStore().clearAll();
            return;
        }

        // Despite its name, this reads the stored groups' GROUP_IDs (TB_BUDDY_GROUP).
        Set<Integer> ids = StoreProvider.getDraftStore().getOnlineBuddyIds();
        // Without the stored id set the stale check cannot run, so nothing is saved.
        if (ids == null) {
            return;
        }

        // An empty store needs no pruning; otherwise stale groups are removed first and the same
        // id set is then passed to the save.
        if (ids.size() < 1) {
            StoreProvider.getDraftStore().saveBuddyGroups(list, ids);
        } else {
            // 存在时，先移除过期的组ID，然后保存新的IDS
            removeStaleGroups(list, ids);
            StoreProvider.getDraftStore().saveBuddyGroups(list, ids);
        }
    }

    /**
     * Removes each stored group id that matches no group in the new list, one store call per id.
     * Example: stored {1,2}, new groups {2,3} removes group 1; group 3 is added by the following
     * save.
     */
    private void removeStaleGroups(List<BuddyGroupInfo> list, Set<Integer> ids) {
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            int id = ((Integer) iterator.next()).intValue();
            boolean toRemove = true;

            for (BuddyGroupInfo i : list) {
                if (id == i.getGroupId()) {
                    toRemove = false;
                    break;
                }
            }

            if (toRemove) {
                StoreProvider.getDraftStore().removeBuddyGroup(id);
            }
        }
    }

    /**
     * Maps protobuf buddies to BuddyListInfo with id, group and nickname only; server versions are
     * not copied. A null list gives null.
     */
    private List<BuddyListInfo> convertBuddyList(List<CCNativeIMBuddy.BuddyListResponse.Buddy> list) {
        List<BuddyListInfo> buddies = null;
        if (list == null) {
            Logger.error(TAG, "list is null");
            return buddies;
        }

        buddies = new ArrayList<BuddyListInfo>();

        for (CCNativeIMBuddy.BuddyListResponse.Buddy i : list) {
            BuddyListInfo buddy = new BuddyListInfo();
            buddy.setBuddyId(i.getBuddyId());
            buddy.setGroupId(i.getGroupId());
            buddy.setNickname(i.getNickname());
            buddies.add(buddy);
        }

        return buddies;
    }

    /**
     * Sends a remove request for one buddy. The reply handler only checks for null; the draft
     * store changes in handleGroupUpdate when a DeleteBuddyNotify arrives.
     */
    @Override
    public void removeBuddy(int buddyId) {
        CCNativeIMBuddy.RemoveBuddyRequest.Builder builder = CCNativeIMBuddy.RemoveBuddyRequest.newBuilder();
        builder.setBuddyId(buddyId);

        ErrorResultCallback callback = new ErrorResultCallback<CCNativeIMBuddy.RemoveBuddyResponse>() {
            @Override
            public void onSuccess(CCNativeIMBuddy.RemoveBuddyResponse response) {
                handleRemoveResponse(response);
            }

            public void handleRemoveResponse(CCNativeIMBuddy.RemoveBuddyResponse response) {
                if (response == null) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response result is null");
                    return;
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
            }
        };

        // Failures are only logged; this method has no caller callback.
        ApiFactory.getInstance().getShopApi().sendPacket(builder.build(), callback);
    }

    /**
     * Sends a SetRemarkRequest carrying userId and newRemark. On a reply it applies the remark and
     * user id the server returns, not the arguments. It updates the cached user if one exists,
     * writes the remark to the storage repository and notifies mark observers. The callback then
     * gets the user, which is null when no local user was found.
     */
    @Override
    public void searchUser(int userId, String newRemark, final ResultCallback<UserInfoVo> callback) {
        CCNativeIMBuddy.SetRemarkRequest.Builder builder = CCNativeIMBuddy.SetRemarkRequest.newBuilder();
        builder.setUserId(userId);
        builder.setRemark(newRemark);

        ErrorResultCallback resultCallback = new ErrorResultCallback<CCNativeIMBuddy.SetRemarkResponse>() {
            @Override
            public void onSuccess(CCNativeIMBuddy.SetRemarkResponse response) {
                handleRemarkResponse(response);
            }

            public void handleRemarkResponse(CCNativeIMBuddy.SetRemarkResponse response) {
                if (response == null) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response of setBuddyRemark is null");
                    return;
                }

                // The reply's user id and remark are the values stored, so a server-adjusted
                // remark wins over the one sent.
                int buddyId = response.getUserId();
                String remark = response.getRemark();

                // 修改好友的备注
                UserInfoVo userInfoVo = ServiceLocator.getInstance().getVideoRepository().getUser(buddyId);
                // With no local user, the user table is skipped, but the storage write and
                // observer notification below still run.
                if (userInfoVo != null) {
                    userInfoVo.setMarkName(remark);

                    ServiceLocator.getInstance().getVideoRepository().updateUserInfo(userInfoVo);
                }
                // 修改本地sharedpreference中的备注
                ServiceLocator.getInstance().getStorageRepository().put(buddyId, remark);
                // 发送page通知更新IM页面
                ServiceLocator.getInstance().getWalletRepository().getMarkObservable().notifyObservers(Integer.valueOf(buddyId));

                // Server failures reach the caller through onFailure below; a null reply is only
                // logged and calls nothing.
                if (callback != null) {
                    callback.onSuccess(userInfoVo);
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendRequest(builder.build(), resultCallback);
    }

    /**
     * Sends a CreateGroupRequest whose name is the account string. The reply handler only
     * null-checks and reads fields, so the caller's callback is reached only through onFailure.
     */
    @Override
    public void searchBuddy(String account, final ResultCallback<Void> callback) {
        CCNativeIMBuddy.CreateGroupRequest.Builder builder = CCNativeIMBuddy.CreateGroupRequest.newBuilder();
        builder.setName(account);

        ErrorResultCallback resultCallback = new ErrorResultCallback<CCNativeIMBuddy.CreateGroupResponse>() {

            @Override
            public void onSuccess(CCNativeIMBuddy.CreateGroupResponse response) {
                handleCreateGroupResponse(response);
            }

            public void handleCreateGroupResponse(CCNativeIMBuddy.CreateGroupResponse response) {
                if (response == null) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response of createBuddyGroup is null");
                    return;
                }

                response.getId();
                response.getNickname();
                response.getImgUrl();
                response.getErrorMsg();
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendPacket(builder.build(), resultCallback);
    }

    /**
     * Sends a DeleteGroupRequest with id as the group id through sendCommand; as with the other
     * group calls, the caller hears back only on failure.
     */
    @Override
    public void deleteBuddy(int id, final ResultCallback<Void> callback) {
        CCNativeIMBuddy.DeleteGroupRequest.Builder builder = CCNativeIMBuddy.DeleteGroupRequest.newBuilder();
        builder.setGroupId(id);

        ErrorResultCallback resultCallback = new ErrorResultCallback<CCNativeIMBuddy.DeleteGroupResponse>() {

            @Override
            public void onSuccess(CCNativeIMBuddy.DeleteGroupResponse response) {
                handleDeleteGroupResponse(response);
            }

            public void handleDeleteGroupResponse(CCNativeIMBuddy.DeleteGroupResponse response) {
                if (response == null) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response of deleteBuddyGroup is null");
                    return;
                }

                response.getResultCode();
                response.getResultMsg();
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendCommand(builder.build(), resultCallback);
    }

    /**
     * Sends an AddToGroupRequest placing every given buddy id, in list order, into group id.
     */
    @Override
    public void moveBuddiesToGroup(int id, List<Integer> buddies, final ResultCallback<Void> callback) {
        // A null or empty id list returns at once, with no request sent and no callback.
        if (buddies == null || buddies.size() == 0) {
            return;
        }

        CCNativeIMBuddy.AddToGroupRequest.Builder builder = CCNativeIMBuddy.AddToGroupRequest.newBuilder();
        builder.setGroupId(id);

        // Each Integer is unboxed as it is added, so a null element would throw here before
        // anything is sent.
        for (int i = 0; i < buddies.size(); i++) {
            builder.addBuddyId(buddies.get(i).intValue());
        }

        ErrorResultCallback resultCallback = new ErrorResultCallback<CCNativeIMBuddy.AddToGroupResponse>() {
            @Override
            public void onSuccess(CCNativeIMBuddy.AddToGroupResponse response) {
                handleAddToGroupResponse(response);
            }

            public void handleAddToGroupResponse(CCNativeIMBuddy.AddToGroupResponse response) {
                if (response == null) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response of addUserToBuddyGroup is null");
                    return;
                }

                response.getResultCode();
                response.getResultMsg();
                response.getTime();
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendCommand(builder.build(), resultCallback);
    }

    /**
     * Sends a RenameGroupRequest with group id and note through sendAsync; the reply handler only
     * null-checks and reads fields.
     */
    @Override
    public void updateBuddyNote(int id, String note, final ResultCallback<Void> callback) {
        // An empty or null note returns at once without a request or a callback.
        if (TextUtils.isEmpty(note)) {
            return;
        }

        CCNativeIMBuddy.RenameGroupRequest.Builder builder = CCNativeIMBuddy.RenameGroupRequest.newBuilder();
        builder.setGroupId(id);
        builder.setName(note);

        ErrorResultCallback resultCallback = new ErrorResultCallback<CCNativeIMBuddy.RenameGroupResponse>() {

            @Override
            public void onSuccess(CCNativeIMBuddy.RenameGroupResponse response) {
                if (response == null) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response of renameBuddyGroup is null");
                    return;
                }

                response.getResultCode();
                response.getId();
                response.getNote();
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendAsync(builder.build(), resultCallback);
    }

    /**
     * Sends an UpdateFieldsRequest through sendCommand; the caller's callback is reached only
     * through onFailure.
     */
    @Override
    public void updateBuddyFields(int id, List<Object> list, final ResultCallback<Void> callback) {
        // A null or empty list returns without sending and without calling the callback.
        if (list == null || list.size() == 0) {
            return;
        }

        CCNativeIMBuddy.UpdateFieldsRequest.Builder builder = CCNativeIMBuddy.UpdateFieldsRequest.newBuilder();

        ErrorResultCallback resultCallback = new ErrorResultCallback<CCNativeIMBuddy.UpdateFieldsResponse>() {
            @Override
            public void onSuccess(CCNativeIMBuddy.UpdateFieldsResponse response) {
                handleUpdateFieldsResponse(response);
            }

            public void handleUpdateFieldsResponse(CCNativeIMBuddy.UpdateFieldsResponse response) {
                response.getResultCode();
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendCommand(builder.build(), resultCallback);
    }

    /**
     * Sends one BlockRequest listing every given buddy id; the reply body is not read, and the
     * callback only sees failures.
     */
    @Override
    public void blockBuddies(List<Integer> list, final ResultCallback<Void> callback) {
        if (list == null || list.size() == 0) {
            return;
        }

        CCNativeIMBuddy.BlockRequest.Builder builder = CCNativeIMBuddy.BlockRequest.newBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.addBuddyId(list.get(i).intValue());
        }

        ErrorResultCallback resultCallback = new ErrorResultCallback<CCNativeIMBuddy.BlockResponse>() {

            @Override
            public void onSuccess(CCNativeIMBuddy.BlockResponse response) {
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendCommand(builder.build(), resultCallback);
    }

    /**
     * Sends a BlockListRequest through sendQuery; the caller's callback is reached only through
     * onFailure.
     */
    @Override
    public void syncBlockList(final ResultCallback<Void> callback) {
        CCNativeIMBuddy.BlockListRequest.Builder builder = CCNativeIMBuddy.BlockListRequest.newBuilder();

        ErrorResultCallback resultCallback = new ErrorResultCallback<CCNativeIMBuddy.BlockListResponse>() {

            @Override
            public void onSuccess(CCNativeIMBuddy.BlockListResponse response) {
                handleBlockListResponse(response);
            }

            public void handleBlockListResponse(CCNativeIMBuddy.BlockListResponse response) {
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendQuery(builder.build(), resultCallback);
    }

    /**
     * Requests simple info for the given user ids. The reply carries a JSON string, which is
     * parsed, saved through the video repository and then handed to the callback.
     */
    @Override
    public void loadUserSimpleInfos(List<Integer> list, final ResultCallback<List<UserSimpleInfo>> callback) {
        // 参数最小值为1
        if (list == null || list.size() == 0) {
            return;
        }

        CCNativeIMBuddy.SimpleInfoRequest.Builder builder = CCNativeIMBuddy.SimpleInfoRequest.newBuilder();
        // All ids go into one request; the empty check above keeps a request from being sent with
        // no ids.
        builder.addAllUserIds(list);

        ErrorResultCallback resultCallback = new ErrorResultCallback<CCNativeIMBuddy.SimpleInfoResponse>() {

            @Override
            public void onSuccess(CCNativeIMBuddy.SimpleInfoResponse response) {
                handleSimpleInfoResponse(response);
            }

            public void handleSimpleInfoResponse(CCNativeIMBuddy.SimpleInfoResponse response) {
                if (response == null) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.warn("BuddySimpleInfoResponse  error");
                    return;
                }

                // A reply whose JSON is empty, or parses to an empty list, ends here, so neither
                // the store nor the callback sees anything.
                List<UserSimpleInfo> simpleList = parseUserSimpleInfos(response.getJson());
                if (simpleList == null || simpleList.size() == 0) {
                    return;
                }

                // 保存用户信息到数据库
                ServiceLocator.getInstance().getVideoRepository().saveUserSimpleInfos(simpleList);

                // Saving happens before the callback, so a caller reading from the repository in
                // onSuccess sees the new rows.
                if (callback != null) {
                    callback.onSuccess(simpleList);
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendRequest(builder.build(), resultCallback);
    }

    /**
     * Parses the JSON array into a typed list; an empty or null string returns null.
     */
    private List<UserSimpleInfo> parseUserSimpleInfos(String jsonStr) {
        List<UserSimpleInfo> userSimpleInfoVoList = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return userSimpleInfoVoList;
        }

        // The anonymous TypeToken subclass keeps the List<UserSimpleInfo> element type, which
        // plain Class arguments lose to erasure, so Gson builds UserSimpleInfo objects.
        Type listType = new TypeToken<List<UserSimpleInfo>>() {}.getType();
        return (List<UserSimpleInfo>) JsonUtils.fromJson(jsonStr, listType);
    }

    /**
     * Applies a status change to the programme repository. It sends page notification 1 only when
     * that repository reports the user as a held contact after the move.
     */
    @Override
    public void handleBuddyUpdate(CCNativeIMBuddy.BuddyUpdateNotify response) {
        if (response == null) {
            // 请求返回结果包体错误，不继续执行
            Logger.error(TAG, "the response result is null");
            return;
        }

        ServiceLocator.getInstance().getProgrammeRepository()
                .moveContact(response.getId(), response.getStatus().getNumber());

        // This runs after moveContact, so it sees the state the move left behind.
        boolean isTracked = ServiceLocator.getInstance().getProgrammeRepository().hasContact(response.getId());
        if (isTracked) {
            Logger.error(TAG, "id = " + response.getId() + "; status = " + response.getStatus().getNumber());
            ServiceLocator.getInstance().getWalletRepository().notifyPage(1);
        }
    }

    /**
     * Only checks the packet for null; the status carried in it is not applied anywhere.
     */
    @Override
    public void handleStatusPacket(CCNativeIMBuddy.StatusPacket status) {
        if (status == null) {
            // 请求返回结果包体错误，不继续执行
            Logger.error(TAG, "the response result is null");
            return;
        }
    }

    /**
     * Handles an incoming invite: stores the inviter as a user with a pinyin index, saves an
     * unread invite message from the inviter to the logged-in user, then refreshes and pushes the
     * current count.
     */
    @Override
    public void handleRecallNotice(CCNativeIMBuddy.InviteNotify notice) {
        if (notice == null) {
            // 请求返回结果包体错误，不继续执行
            Logger.error(TAG, "the response result is null");
            return;
        }

        // 将用户信息存放到用户数据库中
        UserInfoVo userInfoVo = new UserInfoVo();
        // The user row is built from the notice alone, so fields the notice lacks are left unset
        // on the inserted record.
        userInfoVo.setUserId(notice.getUserId());
        userInfoVo.setUserName(notice.getUserName());
        userInfoVo.setNickName(notice.getNickName());
        String pinyin = buildPinyinIndex(userInfoVo);
        userInfoVo.setPinyin(pinyin);
        ServiceLocator.getInstance().getVideoRepository().insertUserInfo(userInfoVo);

        // The logged-in user's id is the message's recipient.
        long selfId = AccountLoginManager.getInstance().getUserId();
        // 添加好友请求消息
        MessageVo messageVo = new MessageVo();
        messageVo.setFromDomain(MessageVo.DOMAIN.User);
        messageVo.setFromId(notice.getUserId());
        messageVo.setToDomain(MessageVo.DOMAIN.User);
        messageVo.setToId(selfId);
        messageVo.setSubjectDomain(MessageVo.DOMAIN.User);
        messageVo.setSubjectId(notice.getUserId());
        messageVo.setCategory(MessageVo.CATEGORY.OneInviteMeToHim);
        messageVo.setReadStatus(MessageVo.READSTATUS.UnRead);
        // The invite content is built with 0 as its last argument; acceptBuddyInvite and
        // updateInviteMessage later rebuild the same content with 1 in that position.
        messageVo.setContent(InviteJsonUtil.buildInvite(notice.getUserId(), notice.getMessage(), 0));
        messageVo.setContentType(5);
        // The time comes from PreferenceStore's current local time, unlike
        // buildFriendAcceptedMessage, which uses System.currentTimeMillis.
        messageVo.setCreateTime(PreferenceStore.getInstance().getCurrentLocalTime());
        messageVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
        messageVo.setSubSn(MessageVo.SUBSN.LOCALOTHEROPERATION.getValue());
        ServiceLocator.getInstance().getLiveRepository().saveMessage(messageVo);

        // The refresh event fires after the message is saved, so listeners read the stored invite.
        ServiceLocator.getInstance().getWalletRepository().notifyRefreshEvent();
        // The count is read only after the save and the refresh, so it includes whatever the save
        // changed.
        int count = getBuddyCount();
        // 发送对话数量
        ServiceLocator.getInstance().getWalletRepository().notifyCount(count);
    }

    /**
     * Sends an InviteNotify one way, with no reply handling, carrying the target user and the
     * sender's name, nickname and greeting.
     */
    @Override
    public void sendInvite(int userId, int myId, String myName, String myNickName, String greeting) {
        CCNativeIMBuddy.InviteNotify.Builder builder = CCNativeIMBuddy.InviteNotify.newBuilder();
        builder.setUserId(userId);
        builder.setUserName(myName);
        builder.setNickName(myNickName);
        builder.setMessage(greeting);
        ApiFactory.getInstance().getShopApi().sendOneWay(builder.build());
    }

    /**
     * Sends an InviteNotify one way, carrying the user id, op code, account, nickname and mood
     * exactly as given.
     */
    @Override
    public void updateBuddyInfo(int id, int op, String account, String nickname, String mood) {
        CCNativeIMBuddy.InviteNotify.Builder builder = CCNativeIMBuddy.InviteNotify.newBuilder();

        builder.setUserId(id);
        builder.setOp(op);
        builder.setAccount(account);
        builder.setNickname(nickname);
        builder.setMood(mood);

        ApiFactory.getInstance().getShopApi().sendOneWay(builder.build());
    }

    /**
     * Inserts or refreshes the Chat conversation for one buddy, stamped with the current local
     * time. The message is attached only when non-null, so a null message still updates the
     * conversation.
     */
    private void updateConversation(int buddyId, MessageVo messageVo) {
        ConversationVo conversationVo = new ConversationVo();
        conversationVo.setCategory(MessageVo.CATEGORY.Chat);
        conversationVo.setSubjectDomain(MessageVo.DOMAIN.User);
        conversationVo.setSubjectId(buddyId);
        conversationVo.setUpdateTime(PreferenceStore.getInstance().getCurrentLocalTime());
        if (messageVo != null) {
            conversationVo.setMessageVo(messageVo);
        }
        ServiceLocator.getInstance().getOrderRepository().insertConversation(conversationVo);
    }

    /**
     * Builds a local chat message from the system sender id 1 to the buddy, with the localized "we
     * are friends" text and content type 1. It stores the message and returns the stored object,
     * which may differ from the one built.
     */
    private MessageVo buildFriendAcceptedMessage(int buddyId) {
        MessageVo messageVo = new MessageVo();
        messageVo.setFromDomain(MessageVo.DOMAIN.System);
        messageVo.setFromId(1L);
        messageVo.setToDomain(MessageVo.DOMAIN.User);
        messageVo.setToId(buddyId);
        messageVo.setSubjectDomain(MessageVo.DOMAIN.User);
        messageVo.setSubjectId(buddyId);
        messageVo.setCategory(MessageVo.CATEGORY.Chat);
        messageVo.setReadStatus(MessageVo.READSTATUS.UnRead);
        messageVo.setContent(AppEnvironment.getInstance().getApplication().getString(R.string.logic_we_are_friends));
        messageVo.setContentType(1);
        messageVo.setCreateTime(System.currentTimeMillis());
        messageVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
        messageVo.setSubSn(MessageVo.SUBSN.LOCALOTHEROPERATION.getValue());
        // The object storeMessage returns replaces the local one.
        messageVo = ServiceLocator.getInstance().getLiveRepository().storeMessage(messageVo);

        return messageVo;
    }

    /**
     * Handles the answer to an add-buddy request. Success stores the user, adds a buddy in group 0
     * and notifies the page and discussion listeners. MYFULL posts the code's number as an error.
     */
    @Override
    public void handleAddBuddyAnswer(CCNativeIMBuddy.AnswerAddBuddyMessage message) {
        if (message == null) {
            // 请求返回结果包体错误，不继续执行
            Logger.error(TAG, "the response result is null");
            return;
        }

        // Only SUCCESS, FAIL and MYFULL are tested. FAIL does nothing, and every other code, such
        // as DENY or HISFULL, falls through with no action.
        if (message.getRetCode() == CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_SUCCESS) {
            // 好友回复接受，创建对话和更新列表
            UserInfoVo userInfoVo = new UserInfoVo();
            // The user row is built from the answer message before the buddy row is inserted.
            userInfoVo.setUserId(message.getUserId());
            userInfoVo.setUserName(message.getUserName());
            userInfoVo.setNickName(message.getNickName());
            String pinyin = buildPinyinIndex(userInfoVo);
            userInfoVo.setPinyin(pinyin);
            ServiceLocator.getInstance().getVideoRepository().insertUserInfo(userInfoVo);
            ServiceLocator.getInstance().getWalletRepository().notifyRefresh();

            BuddyListInfo buddyListInfo = new BuddyListInfo();
            buddyListInfo.setBuddyId(message.getUserId());
            // New buddies from this path go into group 0, as in acceptBuddyInvite.
            buddyListInfo.setGroupId(0);
            buddyListInfo.setNickname(message.getNickName());
            StoreProvider.getDraftStore().insertBuddy(buddyListInfo);

            // Page notification 0 follows the draft store insert, so the buddy list shown includes
            // the new entry.
            ServiceLocator.getInstance().getWalletRepository().notifyPage(0);

            DiscussNotifyInfo discussNotifyInfo = new DiscussNotifyInfo();
            discussNotifyInfo.setType(DiscussNotifyInfo.NotifyType.AddFriend);
            ServiceLocator.getInstance().getWalletRepository().notifyDiscuss(discussNotifyInfo);
        } else if (message.getRetCode() == CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_FAIL) {
            // 未知错误
        } else if (message.getRetCode() == CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_MYFULL) {
            // 自己好友满了
            ServiceLocator.getInstance().getWalletRepository()
                    .postAddBuddyError(Integer.valueOf(message.getRetCode().getNumber()));
        }

    }

    /**
     * Looks up the invite message from buddyId and rewrites its content with the same info and
     * invite id but 1 as the last buildInvite argument, then saves it back.
     */
    private void updateInviteMessage(int buddyId) {
        MessageVo oldMessage = ServiceLocator.getInstance().getLiveRepository()
                .findMessage(MessageVo.CATEGORY.OneInviteMeToHim.getValue(),
                        MessageVo.DOMAIN.User.getValue(), buddyId, MessageVo.DOMAIN.User.getValue(), buddyId);

        // Content is rewritten only when the lookup found a message.
        if (oldMessage != null) {
            String info = InviteJsonUtil.parseInfo(oldMessage.getContent());
            oldMessage.setContent(InviteJsonUtil.buildInvite(InviteJsonUtil.parseInviteId(oldMessage.getContent()),
                    info, 1));
        }

        // 添加好友请求
        ServiceLocator.getInstance().getLiveRepository().saveMessage(oldMessage);
    }

    /**
     * Maps an int answer code to the protobuf enum, 0 through 8 in declaration order; for example
     * 3 gives DENY and 7 gives SUCCESS.
     */
    private CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode toAddBuddyRetCode(int code) {
        CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode retCode = null;

        // 0 and any unknown value, such as 9 or -1, both map to RET_CODE_NULL, so the two cannot
        // be told apart afterwards.
        switch (code) {
            case 0:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_NULL;
                break;
            case 1:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_ACCEPT;
                break;
            case 2:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_ACCEPTANDADD;
                break;
            case 3:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_DENY;
                break;
            case 4:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_MYFULL;
                break;
            case 5:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_HISFULL;
                break;
            case 6:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_FAIL;
                break;
            case 7:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_SUCCESS;
                break;
            case 8:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_SUCCESSWITHOUTNOTIFY;
                break;
            // The default branch covers every value outside 0..8.
            default:
                retCode = CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_NULL;
        }

        return retCode;
    }

    /**
     * Applies a locally accepted invite. It rewrites the stored invite as read with 1 as the
     * buildInvite flag, adds the inviter as a buddy in group 0 when their user row exists, updates
     * the Chat conversation and sends the refresh notifications.
     */
    private void acceptBuddyInvite(int buddyId) {

        long selfId = AccountLoginManager.getInstance().getUserId();
        // 更新添加好友请求
        MessageVo oldMessage = ServiceLocator.getInstance().getLiveRepository()
                .findMessage(MessageVo.CATEGORY.OneInviteMeToHim.getValue(),
                        MessageVo.DOMAIN.User.getValue(), buddyId, MessageVo.DOMAIN.User.getValue(), buddyId);

        // A fresh message with the same category, domains and subject replaces the old one; the
        // old message only supplies content and create time.
        MessageVo newMessage = new MessageVo();
        newMessage.setFromDomain(MessageVo.DOMAIN.User);
        newMessage.setFromId(buddyId);
        newMessage.setToDomain(MessageVo.DOMAIN.User);
        newMessage.setToId(selfId);
        newMessage.setSubjectDomain(MessageVo.DOMAIN.User);
        newMessage.setSubjectId(buddyId);
        newMessage.setCategory(MessageVo.CATEGORY.OneInviteMeToHim);
        newMessage.setReadStatus(MessageVo.READSTATUS.Read);
        // An invite message from buddyId must already be stored, since its content and create time
        // are read here.
        String info = InviteJsonUtil.parseInfo(oldMessage.getContent());
        newMessage.setContent(InviteJsonUtil.buildInvite(InviteJsonUtil.parseInviteId(oldMessage.getContent()), info, 1));
        newMessage.setContentType(5);
        // Keeps the original invite's create time instead of taking the current time.
        newMessage.setCreateTime(oldMessage.getCreateTime());
        newMessage.setSendStatus(MessageVo.SENDSTATUS.Succ);
        newMessage.setSubSn(MessageVo.SUBSN.LOCALOTHEROPERATION.getValue());
        ServiceLocator.getInstance().getLiveRepository().saveMessage(newMessage);

        // Without a stored user row the buddy is not inserted, but the conversation and
        // notifications below still run.
        UserInfoVo userInfoVo = ServiceLocator.getInstance().getVideoRepository().getUser(buddyId);
        if (userInfoVo != null) {
            BuddyListInfo buddyListInfo = new BuddyListInfo();
            buddyListInfo.setBuddyId(userInfoVo.getUserId());
            buddyListInfo.setGroupId(0);
            buddyListInfo.setNickname(userInfoVo.getNickName());
            StoreProvider.getDraftStore().insertBuddy(buddyListInfo);
        }

        // The conversation gets the new invite message attached as its latest message.
        updateConversation(buddyId, newMessage);
        ServiceLocator.getInstance().getWalletRepository().notifyRefreshEvent();
        ServiceLocator.getInstance().getWalletRepository().notifyRefresh();

        // Observers of that user are told to refresh it, after the page and refresh events above.
        UserNotifyInfo notifyInfo = new UserNotifyInfo();
        notifyInfo.setNotifyType(UserNotifyInfo.NotifyType.Refresh);
        notifyInfo.setUserId(buddyId);
        ServiceLocator.getInstance().getWalletRepository().notifyUserInfo(notifyInfo);

        ServiceLocator.getInstance().getWalletRepository().notifyPage(0);
    }

    /**
     * Sends the answer to an add-buddy request, then runs the local acceptance steps.
     */
    @Override
    public void addBuddy(int buddyId, int groupId, String account, String nickname, int result, String msg) {
        CCNativeIMBuddy.AnswerAddBuddyMessage.Builder builder = CCNativeIMBuddy.AnswerAddBuddyMessage.newBuilder();
        builder.setUserId(buddyId);
        builder.setGroupId(groupId);
        builder.setAccount(account);
        builder.setNickname(nickname);
        // The int result is mapped through toAddBuddyRetCode, so values outside 0..8 are sent as
        // RET_CODE_NULL.
        builder.setRetCode(toAddBuddyRetCode(result));
        builder.setMessage(msg);

        // The answer goes out without a callback.
        ApiFactory.getInstance().getShopApi().sendAnswerAddBuddy(builder.build());

        // acceptBuddyInvite runs right after sending, whatever result code was sent and without
        // waiting for the server.
        acceptBuddyInvite(buddyId);
    }

    /**
     * Handles a nickname change. The draft store name is updated first. If the user row exists,
     * its nickname and pinyin are refreshed, page, discussion and nickname observers are told, and
     * that user's Chat conversation is deleted.
     */
    @Override
    public void handleFriendRequest(CCNativeIMBuddy.NicknameNotify request) {
        if (request == null) {
            // 请求返回结果包体错误，不继续执行
            Logger.error(TAG, "the response result is null");
            return;
        }

        // 修改本地用户的昵称
        StoreProvider.getDraftStore().updateBuddyName(request.getUserId(), request.getNickName());

        // With no stored user the method stops here, after the draft store update but before any
        // notification.
        UserInfoVo userInfoVo = ServiceLocator.getInstance().getVideoRepository().getUser(request.getUserId());
        if (userInfoVo == null) {
            return;
        }
        // The pinyin is rebuilt because the nickname is part of the search string.
        userInfoVo.setNickName(request.getNickName());
        String pinyin = buildPinyinIndex(userInfoVo);
        userInfoVo.setPinyin(pinyin);
        // 刷新数据库
        ServiceLocator.getInstance().getVideoRepository().insertUserInfo(userInfoVo);

        // 发送page通知更新
        ServiceLocator.getInstance().getWalletRepository().notifyPage(0);

        // 发Discuss通知数据更新
        DiscussNotifyInfo discussNotifyInfo = new DiscussNotifyInfo();
        // Discussion listeners get the new nickname as text, not the whole user.
        discussNotifyInfo.setType(DiscussNotifyInfo.NotifyType.ModifyNickName);
        discussNotifyInfo.setText(request.getNickName());
        ServiceLocator.getInstance().getWalletRepository().notifyDiscuss(discussNotifyInfo);

        // 发送大头像昵称更新通知
        ServiceLocator.getInstance().getWalletRepository().getNicknameObservable().notifyObservers(userInfoVo);
        // The conversation delete runs after all notifications.
        ServiceLocator.getInstance().getOrderRepository().deleteConversation(MessageVo.CATEGORY.Chat.getValue(),
                MessageVo.DOMAIN.User.getValue(), userInfoVo.getUserId());
    }

    /**
     * Stores the block state from the packet on the user row and sends page notification 0.
     */
    @Override
    public void handleBlockPacket(CCNativeIMBuddy.BlockNotify block) {
        if (block == null) {
            // 请求返回结果包体错误，不继续执行
            Logger.error(TAG, "the response result is null");
            return;
        }

        // The state value is stored as the packet gives it.
        ServiceLocator.getInstance().getVideoRepository().updateBlockState(block.getUserId(), block.getState());

        // 发送buddy页面刷新通知
        ServiceLocator.getInstance().getWalletRepository().notifyPage(0);
    }

    /**
     * Sends a FlagRequest that adds or clears flag for userId depending on isAdd.
     */
    @Override
    public void setBuddyFlag(int userId, int flag, boolean isAdd) {
        CCNativeIMBuddy.FlagRequest.Builder builder = CCNativeIMBuddy.FlagRequest.newBuilder();
        builder.setUserId(userId);
        builder.setFlag(flag);
        builder.setAdd(isAdd);

        // The null callback means no reply or error is observed.
        ApiFactory.getInstance().getShopApi().sendCommand(builder.build(), null);
    }

    /**
     * Handles the server's result for a buddy delete. Success removes the buddy and its Chat
     * conversation, then reports true through notifyBoolean and refreshes. Failure only reports
     * false.
     */
    @Override
    public void handleGroupUpdate(CCNativeIMBuddy.DeleteBuddyNotify deleteBuddyResponse) {
        if (deleteBuddyResponse == null) {
            // 请求返回结果包体错误，不继续执行
            Logger.error(TAG, "the delete buddy response result is null");
            return;
        }

        int buddyId = deleteBuddyResponse.getBuddyId();
        // Every step in the success branch is keyed by the same buddy id read above.
        if (deleteBuddyResponse.getSuccess()) {
            //删除buddy
            StoreProvider.getDraftStore().deleteBuddy(buddyId);

            // 发送page通知更新
            ServiceLocator.getInstance().getWalletRepository().notifyPage(0);
            // 删除对话和消息
            ServiceLocator.getInstance().getOrderRepository().deleteConversation(MessageVo.CATEGORY.Chat.getValue(),
                    MessageVo.DOMAIN.User.getValue(), buddyId);

            // Runs after the conversation delete, for the same category, domain and buddy.
            StoreProvider.getConversationStore().isConversationEmpty(MessageVo.CATEGORY.Chat.getValue(),
                    MessageVo.DOMAIN.User.getValue(),
                    buddyId);

            // 发送buddy页面
            ServiceLocator.getInstance().getWalletRepository().notifyBoolean(deleteBuddyResponse.getBuddyId(), Boolean.valueOf(true));
            // 通知数据库监听
            ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
        } else {
            // 删除失败通知
            ServiceLocator.getInstance().getWalletRepository().notifyBoolean(deleteBuddyResponse.getBuddyId(), Boolean.valueOf(false));
        }
    }

    /**
     * Flattens the grouped buddy-list reply into one list, each entry carrying its group id and
     * both server versions. Example: group 1 {7,8} and group 2 {9} give [7(g1), 8(g1), 9(g2)].
     */
    private List<BuddyListInfo> parseBuddyListRsp(PacketUser.BuddyListRsp userInfoBuddyListRsp) {
        List<BuddyListInfo> groupInfos = null;
        if (userInfoBuddyListRsp == null) {
            Logger.error(TAG, "getBuddyList::userInfoBuddyListRsp is null");
            return groupInfos;
        }

        int groupCount = userInfoBuddyListRsp.getGroupCount();
        groupInfos = new ArrayList<BuddyListInfo>();

        // Counts come from the response, so the loop covers every group the server sent.
        for (int i=0; i < groupCount; i++) {
            PacketUser.BuddyListRsp.Group group = userInfoBuddyListRsp.getGroup(i);
            // A null group stops the whole walk, so later groups are dropped, not skipped.
            if (group == null) {
                break;
            }

            int buddyCount = group.getBuddyCount();
            int groupId = group.getGroupId();

            for (int j = 0; j < buddyCount; j++) {
                PacketUser.BuddyListRsp.Group.Buddy buddy = group.getBuddy(j);
                // A null buddy stops only this group; the outer loop goes on with the next group.
                if (buddy == null) {
                    break;
                }

                BuddyListInfo buddyListInfo = new BuddyListInfo();
                buddyListInfo.setGroupId(groupId);
                buddyListInfo.setBuddyId(buddy.getBuddyId());
                buddyListInfo.setSerVersion(buddy.getSerVersion());
                buddyListInfo.setSerVersionFull(buddy.getSerVersionFull());
                groupInfos.add(buddyListInfo);

                // Each buddy's status is pushed to the programme repository while parsing, before
                // the list is saved.
                ServiceLocator.getInstance().getProgrammeRepository().moveContact(buddy.getBuddyId(), buddy.getStatus());
            }
        }

        return groupInfos;
    }

    /**
     * Fetches the full buddy list. The reply is parsed, saved to the draft store and announced.
     * Users whose stored info is older than the server's are then fetched with loadUserInfos,
     * without a callback.
     */
    @Override
    public void refreshBuddies() {
        PacketUser.BuddyListReq.Builder builder = PacketUser.BuddyListReq.newBuilder();
        // The request is wrapped by PacketBuilders under the buddyListReq extension, and the reply
        // must carry buddyListRsp.
        PacketBase.UserRequest sPacket = PacketBuilders.buildRequest(PacketUser.buddyListReq, builder.build());

        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.UserResponse>() {
            @Override
            public void onSuccess(PacketBase.UserResponse response) {
                handleBuddyListResponse(response);
            }

            public void handleBuddyListResponse(PacketBase.UserResponse response) {
                // A reply without the buddyListRsp extension is treated like a null reply and
                // ignored.
                if (response == null || !response.hasExtension(PacketUser.buddyListRsp)) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response is null");
                    return;
                }

                PacketUser.BuddyListRsp extension = response.getExtension(PacketUser.buddyListRsp);
                List<BuddyListInfo> buddyLists = parseBuddyListRsp(extension);

                // An empty parse result saves nothing, so the stored buddies stay as they were.
                if (buddyLists != null && buddyLists.size() > 0) {
                    Logger.error(TAG, "getBuddyList::buddy size = " + buddyLists.size());
                    // 保存buddylist信息到数据库和草稿箱
                    saveBuddyList(buddyLists);
                    // 发送page通知更新
                    ServiceLocator.getInstance().getWalletRepository().notifyPage(0);

                    // 判断哪些好友信息需要更新
                    List<Integer> ids = findOutdatedBuddies(buddyLists);
                    // The outdated check runs after the save and reads versions from the contact
                    // store.
                    if (ids != null) {
                        Logger.error(TAG, "getBuddyList::need request buddy info size = " + ids.size());
                    }

                    // Only a non-empty list triggers the detail request.
                    if (ids != null && ids.size() > 0) {
                        // 根据ID获取服务端信息
                        loadUserInfos(ids, null);
                    }
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
            }
        };

        // 发送请求
        ApiFactory.getInstance().getShopApi().sendPacket(sPacket, callback);
    }

    /**
     * Converts buddy info entries to UserInfoVo with names, mood and pinyin. Server and current
     * version are both set to the response's version. A null response gives null, and a null entry
     * stops the loop.
     */
    private List<UserInfoVo> parseBuddyInfoRsp(PacketUser.BuddyInfoRsp userInfoBuddyInfoRsp) {
        if (userInfoBuddyInfoRsp == null) {
            Logger.error(TAG, "getBuddyInfoList::userInfoBuddyInfoRsp = null");
            return null;
        }
        List<UserInfoVo> userInfos = new ArrayList<UserInfoVo>();
        int count = userInfoBuddyInfoRsp.getInfoCount();

        for (int i=0; i < count; i++) {
            PacketUser.BuddyInfoRsp.Info buddy = userInfoBuddyInfoRsp.getInfo(i);
            if (buddy == null) {
                break;
            }

            UserInfoVo userInfoVo = new UserInfoVo();
            userInfoVo.setUserId(buddy.getUserId());
            userInfoVo.setNickName(buddy.getNickName());
            userInfoVo.setUserName(buddy.getUserName());
            userInfoVo.setMood(buddy.getMood());
            // Both version fields get the same value, so a freshly stored row matches the server
            // version.
            userInfoVo.setSerVersion(buddy.getVersion());
            userInfoVo.setCurVersion(buddy.getVersion());
            String pinyin = buildPinyinIndex(userInfoVo);
            userInfoVo.setPinyin(pinyin);
            userInfos.add(userInfoVo);
        }

        return userInfos;
    }

    /**
     * Runs on the serial executor from loadUserInfos. A non-empty list is saved to the contact
     * store before page notification 0. The callback always gets the parsed list, even when it is
     * empty or null.
     */
    private void handleBuddyInfoList(PacketBase.UserResponse response, ResultCallback<List<UserInfoVo>> callback) {
        PacketUser.BuddyInfoRsp extension = response.getExtension(PacketUser.buddyInfoRsp);

        // 解析buddy info的数据包
        List<UserInfoVo> buddyInfoLists = parseBuddyInfoRsp(extension);
        // Nothing is written for an empty list, but the callback below still runs.
        if (buddyInfoLists != null && buddyInfoLists.size() > 0) {
            Logger.error(TAG, "getBuddyInfoList::buddy info size = " + buddyInfoLists.size());
            // 将好友信息保存到数据库
            StoreProvider.getContactStore().saveUserInfos(buddyInfoLists);
            // 发送page通知更新使小红点生效
            ServiceLocator.getInstance().getWalletRepository().notifyPage(0);
        }

        // onSuccess runs on the executor thread, not the thread that delivered the reply.
        if (callback != null) {
            callback.onSuccess(buddyInfoLists);
        }
    }

    /**
     * Fetches user info for all given ids in one request. A reply without the info extension fails
     * with code 1000. Otherwise parsing and saving run on ExecutorManager's serial executor. The
     * id list must be non-null, since it is added as is.
     */
    @Override
    public void loadUserInfos(List<Integer> list, final ResultCallback<List<UserInfoVo>> callback) {
        PacketUser.BuddyInfoReq.Builder builder = PacketUser.BuddyInfoReq.newBuilder();
        builder.addAllUserIds(list);

        PacketBase.UserRequest packet = PacketBuilders.buildRequest(PacketUser.buddyInfoReq, builder.build());

        ErrorResultCallback resultCallback = new ErrorResultCallback<PacketBase.UserResponse>() {

            @Override
            public void onSuccess(final PacketBase.UserResponse response) {
                // A missing extension is reported to the caller as a failure, unlike the callers
                // that only log.
                if (response == null || !response.hasExtension(PacketUser.buddyInfoRsp)) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response result is null");
                    if (callback != null) {
                        callback.onFailure(1000, "onSuccess: no server data");
                    }
                    return;
                }

                // Replies handed to the serial executor are processed one after another, so two
                // overlapping fetches do not save at the same time.
                ExecutorManager.getInstance().executeSerial(new Runnable() {
                    @Override
                    public void run() {
                        handleBuddyInfoList(response, callback);
                    }
                });

            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }
        };

        ApiFactory.getInstance().getShopApi().sendRequest(packet, resultCallback);
    }

    /**
     * Fetches one user's info. The first parsed entry is inserted through the video repository,
     * not the contact store, and passed to the callback. An empty result fails with code 10000 and
     * a localized message.
     */
    @Override
    public void loadUserInfo(int buddyId, final ResultCallback<UserInfoVo> callback) {
        PacketUser.BuddyInfoReq.Builder builder = PacketUser.BuddyInfoReq.newBuilder();
        // A single id goes into the same BuddyInfoReq that loadUserInfos fills with many.
        builder.addUserId(buddyId);

        PacketBase.UserRequest packet = PacketBuilders.buildRequest(PacketUser.buddyInfoReq, builder.build());

        ErrorResultCallback resultCallback = new ErrorResultCallback<PacketBase.UserResponse>() {

            @Override
            public void onSuccess(PacketBase.UserResponse response) {
                handleUserInfoResponse(response);
            }

            public void handleUserInfoResponse(PacketBase.UserResponse response) {
                if (response == null || !response.hasExtension(PacketUser.buddyInfoRsp)) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response result is null");
                    return;
                }

                PacketUser.BuddyInfoRsp extension = response.getExtension(PacketUser.buddyInfoRsp);

                // 解析buddy info的数据包
                List<UserInfoVo> buddyInfoLists = parseBuddyInfoRsp(extension);
                // Entries after the first are ignored; one id is requested, so one entry is
                // expected.
                if (buddyInfoLists != null && buddyInfoLists.size() > 0) {
                    UserInfoVo userInfoVo = buddyInfoLists.get(0);
                    if (userInfoVo != null) {
                        //　保存用户信息到用户数据库
                        ServiceLocator.getInstance().getVideoRepository().insertUserInfo(userInfoVo);
                        if (callback != null) {
                            callback.onSuccess(userInfoVo);
                        }
                    }
                } else if (buddyInfoLists != null && buddyInfoLists.size() < 1) {
                    // A reply that has the extension but no entries is reported as failure 10000.
                    if (callback != null) {
                        callback.onFailure(10000, AppEnvironment.getInstance().getApplication().getString(R.string.logic_no_buddy_info));
                    }
                }

            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }

                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
            }
        };

        ApiFactory.getInstance().getShopApi().sendRequest(packet, resultCallback);
    }

    /**
     * Single-string form of buildPinyinIndex: "abc" becomes "initials(abc),pinyin(abc),abc". Empty
     * or null input gives "".
     */
    private String buildStringPinyin(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        String pinyin = "";
        if (!TextUtils.isEmpty(data)) {
            pinyin = data;
        }

        if (!TextUtils.isEmpty(pinyin)) {
            pinyin = new StringBuffer(PinyinUtil.toPinyinInitials(pinyin)).append(SEPARATOR)
                    .append(PinyinUtil.toPinyin(pinyin)).append(SEPARATOR)
                    .append(pinyin).toString();
        }

        return pinyin;
    }

    /**
     * Converts remark entries to UserInfoVo objects that carry only user id, remark and remark
     * pinyin. A null response gives null, and a null item stops the loop.
     */
    private List<UserInfoVo> parseBuddyRemarkRsp(PacketUser.BuddyRemarkRsp userInfoBuddyRemarkRsp) {
        if (userInfoBuddyRemarkRsp == null) {
            Logger.error(TAG, "getBuddyRemarkList::userInfoBuddyRemarkRsp = null");
            return null;
        }
        List<UserInfoVo> userInfos = new ArrayList<UserInfoVo>();
        int count = userInfoBuddyRemarkRsp.getItemCount();

        for (int i=0; i < count; i++) {
            PacketUser.BuddyRemarkRsp.Item buddy = userInfoBuddyRemarkRsp.getItem(i);
            if (buddy == null) {
                break;
            }

            UserInfoVo userInfoVo = new UserInfoVo();
            userInfoVo.setUserId(buddy.getUserId());
            // The remark is stored in the mark-name field, next to its own pinyin string.
            userInfoVo.setMarkName(buddy.getRemark());
            // 生成pinyin
            userInfoVo.setRemarkPinyin(buildStringPinyin(buddy.getRemark()));

            userInfos.add(userInfoVo);
        }

        return userInfos;
    }

    /**
     * Runs on the serial executor from clearBuddyCache. It saves the parsed remarks through the
     * contact store and sends page notification 0 when there are any.
     */
    private void handleBuddyRemarkList(PacketBase.UserResponse response) {
        PacketUser.BuddyRemarkRsp extension = response.getExtension(PacketUser.buddyRemarkRsp);

        // 解析buddy remark的数据包
        List<UserInfoVo> buddyRemarkList = parseBuddyRemarkRsp(extension);
        // An empty remark list saves and announces nothing.
        if (buddyRemarkList != null && buddyRemarkList.size() > 0) {
            Logger.error(TAG, "getBuddyRemarkList::buddy remark size = " + buddyRemarkList.size());
            StoreProvider.getContactStore().saveUserInfos(buddyRemarkList);
            // 发送page通知更新使小红点生效
            ServiceLocator.getInstance().getWalletRepository().notifyPage(0);
        }
    }

    /**
     * Sends a remark list request and, on a reply with the remark extension, stores the returned
     * remarks via handleBuddyRemarkList on the serial executor; failures are only logged.
     */
    @Override
    public void clearBuddyCache() {
        PacketUser.BuddyRemarkReq.Builder builder = PacketUser.BuddyRemarkReq.newBuilder();
        PacketBase.UserRequest packet = PacketBuilders.buildRequest(PacketUser.buddyRemarkReq, builder.build());

        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.UserResponse>() {
            @Override
            public void onSuccess(PacketBase.UserResponse response) {
                handleRemarkListResponse(response);
            }

            public void handleRemarkListResponse(final PacketBase.UserResponse response) {
                if (response == null || !response.hasExtension(PacketUser.buddyRemarkRsp)) {
                    // 请求返回结果包体错误，不继续执行
                    Logger.error(TAG, "the response result is null");
                    return;
                }

                // Parsing and saving leave the reply thread for the serial executor.
                ExecutorManager.getInstance().executeSerial(new Runnable() {
                    @Override
                    public void run() {
                        handleBuddyRemarkList(response);
                    }
                });

            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
            }
        };

        // 发送请求
        ApiFactory.getInstance().getShopApi().sendQuery(packet, callback);
    }

    /**
     * Saves a Chat conversation for each buddy, stamped with the buddy's time. It first deletes
     * stored User chat conversations whose subject is not a buddy and which have no unread
     * messages. Example: buddies {5,7}; stored 7 (0 unread), 8 (2 unread) and 9 (0 unread). Only 9
     * is deleted, then 5 and 7 are saved.
     */
    private void updateRecentConversations(List<BuddyListInfo> buddyLists) {
        // 更新buddy对应的对话列表
        List<ConversationVo> conversations = new ArrayList<ConversationVo>();
        // Ids are kept as Long so contains() can match the conversations' subject ids.
        List<Long> buddyIds = new ArrayList<Long>();
        for (BuddyListInfo item : buddyLists) {
            ConversationVo vo = new ConversationVo();
            vo.setCategory(MessageVo.CATEGORY.Chat);
            vo.setSubjectDomain(MessageVo.DOMAIN.User);
            vo.setSubjectId(item.getBuddyId());
            // The conversation time comes from the buddy entry.
            vo.setUpdateTime(item.getTime());
            conversations.add(vo);
            buddyIds.add(Long.valueOf(item.getBuddyId()));
        }

        // 保存对话
        if (conversations.size() > 0) {
            // Collects subjects to delete, compared against all stored User chat conversations.
            List<Long> subjectIds = new ArrayList<Long>();

            // The lookup and delete run only when at least one conversation was built, so an empty
            // buddy list leaves stored conversations alone here.
            List<ConversationVo> conversationVoList = ServiceLocator.getInstance().getOrderRepository()
                    .findConversations(MessageVo.CATEGORY.Chat.getValue(),
                            MessageVo.DOMAIN.User.getValue());

            if (conversationVoList != null && conversationVoList.size() > 0) {
                ConversationVo conversationVo = null;
                int len = conversationVoList.size();
                for (int i = 0; i < len; i++) {
                    conversationVo = conversationVoList.get(i);
                    // Conversations with unread messages are kept even when their subject is no
                    // longer a buddy.
                    if (conversationVo != null && !buddyIds.contains(conversationVo.getSubjectId())
                            && conversationVo.getUnreadMessageCount() <= 0) {
                        subjectIds.add(Long.valueOf(conversationVo.getSubjectId()));
                    }
                }

                // The delete is skipped when nothing qualifies.
                if (subjectIds.size() > 0) {
                    // 清空未读信息
                    ServiceLocator.getInstance().getOrderRepository().deleteConversations(MessageVo.CATEGORY.Chat.getValue(),
                            MessageVo.DOMAIN.User.getValue(),
                            subjectIds);
                }
            }

            // The save follows the deletes, and the refresh follows the save.
            ServiceLocator.getInstance().getOrderRepository().saveConversations(conversations);
            // 数据库监听更新
            ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
        }
    }

    @Override
    public void replaceBuddyList(final List<BuddyListInfo> buddyLists) {
        // Non-empty input saves a bare Chat conversation per buddy and caches the ids. Buddies
        // whose info is outdated are fetched before the conversation times are written. Empty or
        // null input clears every User chat conversation instead.
        if (!CollectionUtils.isEmpty(buddyLists)) {
            List<Integer> ids = new ArrayList<Integer>();
            List<ConversationVo> contacts = new ArrayList<ConversationVo>();
            for (BuddyListInfo item : buddyLists) {
                ids.add(Integer.valueOf(item.getBuddyId()));
                ConversationVo vo = new ConversationVo();
                vo.setSubjectDomain(MessageVo.DOMAIN.User);
                vo.setCategory(MessageVo.CATEGORY.Chat);
                vo.setSubjectId(item.getBuddyId());
                contacts.add(vo);
            }

            // 保存联系人到对话列表
            ServiceLocator.getInstance().getOrderRepository().saveConversations(contacts, 1);
            // These ids are read again when resetConnection's offline reply is handled and passed
            // on to the follow sync.
            AppDataCache.getInstance().setUserIds(ids);

            // Version check against the contact store; a null result means the store lookup
            // failed.
            List<Integer> outdatedIds = findOutdatedBuddies(buddyLists);
            if (outdatedIds != null) {
                Logger.error(TAG, "getBuddyListRecently::recently need request buddy info size = " + outdatedIds.size());
            }

            // 先更新好友信息，再更新对话
            if (outdatedIds != null && outdatedIds.size() >= 1) {
                // With outdated users, the conversation update waits for their info to load; if
                // the load fails it is skipped.
                loadUserInfos(outdatedIds, new ErrorResultCallback<List<UserInfoVo>>() {

                    @Override
                    public void onSuccess(List<UserInfoVo> userInfoVos) {
                        handleRecentInfo(userInfoVos);
                    }

                    public void handleRecentInfo(List<UserInfoVo> userInfoVos) {
                        // Any non-null result, an empty list included, lets the conversation
                        // update go ahead.
                        if (userInfoVos != null && userInfoVos.size() >= 0) {
                            updateRecentConversations(buddyLists);
                        }
                    }

                    // On a failed load only a log line is written, and the conversations keep the
                    // bare rows saved above.
                    @Override
                    public void onFailure(Integer result, String resultMsg) {
                        Logger.debug(TAG, "result = " + result + "; resultMsg = " + resultMsg);
                    }
                });
            } else {
                // With nothing outdated, the conversations are updated at once.
                updateRecentConversations(buddyLists);
            }
        } else {
            // 好友列表为空，删除所有相关对话
            ServiceLocator.getInstance().getOrderRepository().clearConversations(MessageVo.CATEGORY.Chat.getValue(),
                    MessageVo.DOMAIN.User.getValue());
        }

        // Called on both branches and without waiting for the user info load above.
        resetConnection();
    }

    /**
     * Tracks the follower count per logged-in user. The new count is always stored, and a red dot
     * is raised only when it rises. Example: last 10, now 12 sets new-fans and notifies; now 8
     * stores 8, so the next rise is measured from 8.
     */
    @Override
    public void handleSyncPacket(PacketBase.UserNotify sync) {
        if (sync == null || !sync.hasExtension(PacketUser.fansNtf)) {
            Logger.error("ChatProxyImpl", "the response result is null");
            return;
        }

        PacketUser.FansNtf packet = sync.getExtension(PacketUser.fansNtf);
        if (packet != null) {
            // Counts are kept per user id, so switching accounts does not mix them.
            long loginUserId = AccountLoginManager.getInstance().getUserId();
            int count = packet.getFansCount();
            int lastCount = PreferenceStore.getInstance().getLastFansCount(loginUserId);

            // Storing before the comparison is safe because lastCount was read first.
            PreferenceStore.getInstance().setLastFansCount(loginUserId, count);
            // Equal or lower counts raise nothing.
            if (count > lastCount) {
                PreferenceStore.getInstance().setNewFans(loginUserId, true);
                // 发送红点通知
                RedDotVo redDotVo = new RedDotVo();
                redDotVo.setType(RedDotVo.TYPE.FANS);
                ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
            }
        }
    }

    /**
     * Turns a call-follower notify into a CallFollowerNtfVo, sends an analytics event with
     * receiver, sender and group, then passes the object to the wallet repository's listeners.
     */
    @Override
    public void handleResponsePacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.callFollowerNtf)) {
            Logger.error("ChatProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.CallFollowerNtf packet = response.getExtension(PacketBuddy.callFollowerNtf);
        if (packet != null) {
            CallFollowerNtfVo callFollowerNtfVo = new CallFollowerNtfVo();
            callFollowerNtfVo.setFollowingId(packet.getFollowingId());
            callFollowerNtfVo.setFollowingName(packet.getFollowingName());
            callFollowerNtfVo.setGroupId(packet.getGroupId());
            callFollowerNtfVo.setGroupName(packet.getGroupName());
            callFollowerNtfVo.setContent(packet.getContent());

            // The event fires before listeners are notified, so it is recorded even if a listener
            // throws.
            BIReportBuilder.create().initEvent(
                    AppEnvironment.getInstance().getApplication(),
                    "ralnotor_playon_receive")
                    .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                    .addParam("senderid", String.valueOf(callFollowerNtfVo.getFollowingId()))
                    .addParam("groupid", String.valueOf(callFollowerNtfVo.getGroupId()))
                    .addParam("source", "android")
                    .sendEvent();

            ServiceLocator.getInstance().getWalletRepository().notifyCallFollower(callFollowerNtfVo);
        }
    }

    /**
     * Turns a program notify into a ProgramNtfVo with group, course name and program id and passes
     * it to listeners.
     */
    @Override
    public void handleUpdatePacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.programNtf)) {
            Logger.error("BuddyProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.ProgramNtf packet = response.getExtension(PacketBuddy.programNtf);
        if (packet != null) {
            ProgramNtfVo programNtfVo = new ProgramNtfVo();
            programNtfVo.setGroupId(packet.getGroupId());
            programNtfVo.setCourseName(packet.getCourseName());
            programNtfVo.setProgramId(packet.getProgramId());

            ServiceLocator.getInstance().getWalletRepository().notifyProgram(programNtfVo);
        }
    }

    /**
     * Turns a programme-start notify into a ProgrammeStartNtfVo with group, programme and content
     * ids and names and passes it to listeners.
     */
    @Override
    public void handleUserPacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.programmeStartNtf)) {
            Logger.error("BuddyProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.ProgrammeStartNtf packet = response.getExtension(PacketBuddy.programmeStartNtf);
        if (packet != null) {
            ProgrammeStartNtfVo programmeStartNtfVo = new ProgrammeStartNtfVo();
            programmeStartNtfVo.setGroupId(packet.getGroupId());
            programmeStartNtfVo.setProgrammeId(packet.getProgrammeId());
            programmeStartNtfVo.setProgrammeName(packet.getProgrammeName());
            programmeStartNtfVo.setContentId(packet.getContentId());
            programmeStartNtfVo.setContentName(packet.getContentName());

            ServiceLocator.getInstance().getWalletRepository().notifyProgrammeStart(programmeStartNtfVo);
        }
    }

    /**
     * For contacts the last-message-id reply did not cover, queues a slip-up placeholder for
     * fetchMessages. Example: contacts [3,4,5] with a reply for [4]. Contact 3's last local
     * message has server id 40, so it gets content "2147483647_41" with server id 40. Contact 5
     * has none and gets "2147483647_1" with server id 1.
     */
    private void markMessagesUnsynced(List<Integer> contactList, List<MsgInfo> lastIds) {
        if (contactList == null || lastIds == null || contactList.size() == 0) {
            return;
        }

        // Works on a copy, so the caller's contact list is not changed by removeAll.
        List<Integer> unsyncedList = new ArrayList<Integer>();
        unsyncedList.addAll(contactList);

        // 从没有请求的IDS获取对应的消息
        if (lastIds.size() != 0) {
            // Reply ids are boxed into a list so removeAll matches them by value.
            List<Integer> items = new ArrayList<Integer>();
            for (int i = 0; i < lastIds.size(); i++) {
                items.add(Integer.valueOf(lastIds.get(i).getId()));
            }
            unsyncedList.removeAll(items);
        }

        // Map from contact id to its stored last Chat message; contacts with no local messages are
        // absent from it.
        Map<Integer, MessageVo> orphans = ServiceLocator.getInstance().getLiveRepository()
                .getMessagesMap(MessageVo.CATEGORY.Chat.getValue(),
                        MessageVo.DOMAIN.User.getValue(), unsyncedList);

        List<MessageVo> messageVoList = new ArrayList<MessageVo>();
        for (int i = 0; i < unsyncedList.size(); i++) {
            Set<Integer> set = orphans.keySet();
            int essence = unsyncedList.get(i).intValue();
            if (set.contains(essence)) {
                MessageVo lastMessage = orphans.get(essence);
                // A contact whose last message is already a type-11 slip placeholder gets no
                // second one.
                if (lastMessage.getContentType() == 11) {
                    // 最后一条消息为下滑消息时不操作
                    continue;
                }
                // Starts one past the last known server id and stores that id as the placeholder's
                // own.
                MessageVo messageVo = buildSlipUpMessage(essence, lastMessage.getServerMsgId() + 1L,
                        lastMessage.getServerMsgId());
                messageVoList.add(messageVo);
            } else {
                // No local history means the placeholder starts from server id 1.
                MessageVo messageVo = buildSlipUpMessage(essence, 1L, 1L);
                messageVoList.add(messageVo);
            }
        }

        // Called even when the list is empty.
        ServiceLocator.getInstance().getLiveRepository().fetchMessages(messageVoList);
    }

    /**
     * Builds a read placeholder marking a gap in a conversation. Content is low + "_" + high,
     * where fillMissingMessages passes the larger id first. It has the given server id, the
     * SLIP_DOWN subSn and no sender id.
     */
    private MessageVo buildSlipDownMessage(int category, int subjectDomain, long subjectId,
                                           long low, long high, long msgId) {
        MessageVo messageVo = new MessageVo();
        messageVo.setReadStatus(MessageVo.READSTATUS.Read);
        messageVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
        messageVo.setToId(subjectId);
        messageVo.setToDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
        messageVo.setSubjectDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
        messageVo.setCategory(MessageVo.CATEGORY.fromValue(category));
        messageVo.setFromDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
        messageVo.setSubjectId(subjectId);
        // 下滑消息
        messageVo.setContentType(11);
        messageVo.setCreateTime(TimeFormatter.now());
        messageVo.setServerMsgId(msgId);
        // Content keeps the argument order; for start 20 and previous 15 it reads "19_16".
        messageVo.setContent(low + "_" + high);
        messageVo.setSubSn(MessageVo.SUBSN.SLIP_DOWN.getValue());

        return messageVo;
    }

    /**
     * Builds an unread SLIP_UPPER placeholder from the system sender id 1 to the buddy. Its server
     * id is startSn and its content pairs Integer.MAX_VALUE with startId.
     */
    private MessageVo buildSlipUpMessage(int buddyId, long startId, long startSn) {
        MessageVo messageVo = new MessageVo();
        messageVo.setReadStatus(MessageVo.READSTATUS.UnRead);
        messageVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
        messageVo.setSubjectDomain(MessageVo.DOMAIN.User);
        messageVo.setCategory(MessageVo.CATEGORY.Chat);
        messageVo.setSubjectId(buddyId);
        messageVo.setContentType(11);
        messageVo.setCreateTime(System.currentTimeMillis());
        // The server id is the last known id, not the id the range starts from.
        messageVo.setServerMsgId(startSn);
        messageVo.setFromDomain(MessageVo.DOMAIN.System);
        messageVo.setFromId(1L);
        messageVo.setToId(buddyId);
        messageVo.setToDomain(MessageVo.DOMAIN.User);
        // The first number is Integer.MAX_VALUE written out, so the range has no upper limit.
        messageVo.setContent("2147483647_" + startId);
        messageVo.setSubSn(MessageVo.SUBSN.SLIP_UPPER.getValue());

        return messageVo;
    }

    /**
     * 标示所有消息已读
     * @param messageList 待读取的消息列表
     * @return 消息列表
     */
    private List<MessageVo> markMessagesRead(List<MessageVo> messageList) {
        // Marks every message read in place and returns the same list; null passes through
        // unchanged.
        if (messageList != null) {
            for (MessageVo messageVo : messageList) {
                messageVo.setReadStatus(MessageVo.READSTATUS.Read);
            }
        }

        return messageList;
    }

    /**
     * Two-step sync of last messages for the given contacts. First it asks for each contact's last
     * message id, then fetches the last message for those the local store does not yet hold.
     * Fetched messages are marked read, their senders' info is updated and they are saved through
     * the order repository. A null or empty list only logs.
     */
    @Override
    public void syncFollowIds(final List<Integer> contactList) {
        if (contactList == null || contactList.size() == 0) {
            Logger.error(TAG, "contactList is null or contactList size is 0");
            return;
        }

        // 获取lastId后的回调
        final ErrorResultCallback callback = new ErrorResultCallback<PacketBase.BuddyResponse>() {

            // Step two handler, passed to the request sent from the step-one handler below.
            @Override
            public void onSuccess(PacketBase.BuddyResponse response) {
                handleLastMessageList(response);
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {

            }

            public void handleLastMessageList(PacketBase.BuddyResponse response) {
                // The last-message extension is read without a null check on the response.
                PacketBuddy.LastOneMsgRsp extension = response.getExtension(PacketBuddy.lastOneMsgRsp);
                if (extension == null || extension.getMsgList() == null) {
                    Logger.warn("subCmd = " + PacketBuddy.BuddyCommand.values() + ", extension error");
                    return;
                }

                // The loop uses the declared count and indexes the message list with it.
                int count = extension.getMsgCount();
                List<PacketBuddy.LastOneMsgRsp.Msg> rspItems = extension.getMsgList();
                List<LastOneMsgInfo> list = new ArrayList<LastOneMsgInfo>();

                // Each reply item becomes one LastOneMsgInfo when it converts to at least one
                // message.
                for (int i = 0; i < count; i++) {
                    PacketBuddy.LastOneMsgRsp.Msg item = rspItems.get(i);
                    LastOneMsgInfo lastOneMsgInfo = new LastOneMsgInfo();

                    // 每个聊天对象的消息ID
                    int id = 0;
                    // When the logged-in user sent the message, the recipient is the buddy;
                    // otherwise it is the logged-in user. Example: self 100, from 100 to buddy 7
                    // gives 7; from 7 gives 100.
                    if (item.getFromId() == AccountLoginManager.getInstance().getUserId()) {
                        id = item.getBuddyId();
                    } else {
                        id = AccountLoginManager.getInstance().getUserId();
                    }
                    // Items that convert to nothing are skipped.
                    List<MessageVo> itemVos = convertLastMessages(id, item);
                    if (itemVos == null || itemVos.size() <= 0) {
                        continue;
                    }

                    // Entries are keyed by the buddy id whichever way the message went.
                    lastOneMsgInfo.setId(item.getBuddyId());
                    lastOneMsgInfo.setMessageVoList(itemVos);
                    list.add(lastOneMsgInfo);
                }

                if (list.size() == 0) {
                    Logger.debug("convert buddy lastone  message fail");
                    return;
                }

                // Last messages fetched during sync are stored as read.
                for (int i = 0; i < list.size(); i++) {
                    markMessagesRead(list.get(i).getMessageVoList());
                }

                // 获取lastone消息回调
                List<MessageVo> allMessages = new ArrayList<MessageVo>();
                // Holds the first message of each entry.
                List<MessageVo> everyLastOneMessage = new ArrayList<MessageVo>();
                List<UserInfoVo> userInfoVoList = new ArrayList<UserInfoVo>();
                Iterator<LastOneMsgInfo> iterator = list.iterator();
                while(iterator.hasNext()) {
                    LastOneMsgInfo lastOneMsgInfo = iterator.next();
                    if (lastOneMsgInfo != null && lastOneMsgInfo.getMessageVoList() != null) {
                        allMessages.addAll(lastOneMsgInfo.getMessageVoList());
                        // The first message of each list is also the source of the sender's user
                        // info below.
                        everyLastOneMessage.add(lastOneMsgInfo.getMessageVoList().get(0));

                        if (lastOneMsgInfo.getMessageVoList().get(0).getFromObject() != null) {
                            UserInfoVo userInfoVo = (UserInfoVo) lastOneMsgInfo.getMessageVoList()
                                    .get(0).getFromObject();
                            userInfoVoList.add(userInfoVo);
                        }
                    }
                }

                // Sender info goes to the user table before the messages are saved.
                if (userInfoVoList.size() > 0) {
                    // 更新用户信息到数据库
                    ServiceLocator.getInstance().getVideoRepository().updateUserInfos(userInfoVoList);
                }

                // Stops when no entry contributed a first message.
                if (everyLastOneMessage.size() == 0) {
                    // 没有需要更新的消息
                    return;
                }

                // Measures time spent in the fillMessageDetails call itself.
                long start = System.currentTimeMillis();

                // 保存最后的消息
                ServiceLocator.getInstance().getFeedRepository().fillMessageDetails(allMessages, new ErrorResultCallback<List<MessageVo>>() {
                    @Override
                    public void onSuccess(List<MessageVo> messageVos) {
                        handleSavedMessages(messageVos);
                    }

                    @Override
                    public void onFailure(Integer result, String resultMsg) {

                    }

                    // Saves the messages fillMessageDetails returns through the order repository,
                    // then triggers a refresh; an empty result saves nothing.
                    public void handleSavedMessages(List<MessageVo> messages) {
                        if (messages != null && messages.size() > 0) {
                            // 保存对话消息
                            ServiceLocator.getInstance().getOrderRepository().saveMessages(messages);
                            ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
                        }
                    }
                });
                // Logs the elapsed milliseconds measured from the start above.
                Logger.debug("handleLastMessageList time = " + (System.currentTimeMillis() - start));
            }
        };

        // lastId请求回调
        ErrorResultCallback resultCallback = new ErrorResultCallback<PacketBase.BuddyResponse>() {
            // Step one handler, receiving each contact's last server message id.
            @Override
            public void onSuccess(PacketBase.BuddyResponse response) {
                handleLastMsgIdResponse(response);
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {

            }

            // A null reply or missing extension ends the sync here, so no placeholders are queued.
            public void handleLastMsgIdResponse(PacketBase.BuddyResponse response) {
                if (response == null) {
                    return;
                }

                PacketBuddy.LastOneMsgIdRsp extension = response.getExtension(PacketBuddy.lastOneMsgIdRsp);
                if (extension == null) {
                    Logger.warn("subCmd = " + PacketBuddy.BuddyCommand.values() + ", extension error");
                    return;
                }

                // Items are read by index up to the declared count.
                int itemCount = extension.getItemCount();
                List<PacketBuddy.LastOneMsgIdRsp.Item> items = extension.getItemList();
                List<MsgInfo> lastMsgIds = new ArrayList<MsgInfo>();

                // 获取lastMsgId成功
                for (int i = 0; i < itemCount; i++) {
                    // One MsgInfo per reply item, holding the buddy id and its last server message
                    // id.
                    MsgInfo lastMsgInfo = new MsgInfo();
                    PacketBuddy.LastOneMsgIdRsp.Item item = items.get(i);
                    lastMsgInfo.setId(item.getBuddyId());
                    lastMsgInfo.setLastMsgId(item.getLastMsgId());
                    lastMsgIds.add(lastMsgInfo);
                }

                // An empty reply is only logged; the code below still queues placeholders for
                // every contact.
                if (lastMsgIds.size() == 0) {
                    Logger.debug("convert buddy lastone msgid error ");
                }

                // userIdList 找到共同的ID
                List<Integer> userIdList = new ArrayList<Integer>();
                // Ids from the reply, used to look up local last messages.
                for (int i = 0; i < lastMsgIds.size(); i++) {
                    userIdList.add(Integer.valueOf(lastMsgIds.get(i).getId()));
                }

                // Local last Chat message per id; ids with no local message are absent.
                Map<Integer, MessageVo> locals = ServiceLocator.getInstance().getLiveRepository()
                        .getMessagesMap(MessageVo.CATEGORY.Chat.getValue(),
                                MessageVo.DOMAIN.User.getValue(), userIdList);

                // userIdMinIdMap 对应的ID和msgId响应的map
                Map<Integer, Integer> userIdMinIdMap = new HashMap<Integer, Integer>();

                // 取出共同的ID放到userIdMinIdMap中
                for (int i = 0; i < lastMsgIds.size(); i++) {
                    // Builds the map of ids to request: an id is requested unless its local last
                    // message is newer than the server's.
                    MsgInfo m = lastMsgIds.get(i);
                    // With no local messages at all, every id in the reply is requested.
                    if (locals == null || locals.size() == 0) {
                        userIdMinIdMap.put(m.getId(), m.getLastMsgId());
                        continue;
                    }

                    // Ids with no local message are requested as well.
                    if (locals.containsKey(m.getId())) {
                        // Equal ids are requested too. Example: local 48, server 48 requests;
                        // local 50, server 48 skips.
                        if (locals.get(m.getId()).getServerMsgId() <= m.getLastMsgId()) {
                            userIdMinIdMap.put(m.getId(), m.getLastMsgId());
                        }
                    } else {
                        userIdMinIdMap.put(m.getId(), m.getLastMsgId());
                    }
                }

                // Placeholders are queued for contacts the reply left out before the step-two
                // request is sent.
                markMessagesUnsynced(contactList, lastMsgIds);

                // 向服务器请求lastOneMsg消息
                if (userIdMinIdMap.size() > 0) {
                    // Logged at error level whenever at least one id is requested.
                    Logger.error(TAG, "requestLastMessage size is 0");
                    // One request item per id, carrying the server's last message id.
                    List<PacketBuddy.LastOneMsgReq.Item> subItems = new ArrayList<PacketBuddy.LastOneMsgReq.Item>();
                    Iterator<Integer> itr = userIdMinIdMap.keySet().iterator();
                    while (itr.hasNext()) {
                        Integer uid = itr.next();
                        PacketBuddy.LastOneMsgReq.Item.Builder listItem = PacketBuddy.LastOneMsgReq.Item.newBuilder();
                        listItem.setBuddyId(uid.intValue());
                        listItem.setMsgId(userIdMinIdMap.get(uid).intValue());
                        subItems.add(listItem.build());
                    }

                    // The request is built under the lastOneMsgReq extension.
                    PacketBase.BuddyRequest requestMD = null;
                    PacketBuddy.LastOneMsgReq.Builder builder = PacketBuddy.LastOneMsgReq.newBuilder();
                    builder.addAllItems(subItems);
                    requestMD = PacketBuilders.buildRequest(PacketBuddy.lastOneMsgReq, builder.build());

                    // Step two goes out through the payment API, with the handler defined above.
                    ApiFactory.getInstance().getPaymentApi().sendPaymentRequest(requestMD, callback);
                }
            }
        };

        // 请求lastMsgId
        PacketBuddy.LastOneMsgIdReq.Builder builder = PacketBuddy.LastOneMsgIdReq.newBuilder();
        // All contacts go into one id request.
        builder.addAllBuddyIds(contactList);
        PacketBase.BuddyRequest leftPack = PacketBuilders.buildRequest(PacketBuddy.lastOneMsgIdReq,
                builder.build());
        // Step one is sent through sendPaymentQuery; the chain continues in its handler.
        ApiFactory.getInstance().getPaymentApi().sendPaymentQuery(leftPack, resultCallback);

    }

    /**
     * Fetches offline messages. The local last-server-id map is rebuilt on both success and
     * failure. On success, messages are grouped by sender; voice messages are reset to unplayed, a
     * gap marker is added before each sender's earliest message and the batch is cached. The
     * cached buddy ids then go to the follow repository's syncFollowIds.
     */
    @Override
    public void resetConnection() {
        // Start time for the failure log's elapsed time.
        final long startTime = System.currentTimeMillis();
        Logger.info("好友离线消息---->获得请求开始");

        // Handles both the reply and the failure.
        ErrorResultCallback callback = new ErrorResultCallback<PacketBase.BuddyResponse>() {

            @Override
            public void onSuccess(PacketBase.BuddyResponse response) {
                handleOfflineList(response);
            }

            // On failure the map is still rebuilt, but the follow sync below never starts.
            @Override
            public void onFailure(Integer result, String resultMsg) {
                // Rebuilt on this path as well.
                initLocalMsgServerIdMap();

                Logger.info("好友离线消息---->获得请求 请求失败 time = " + (System.currentTimeMillis() - startTime));
            }

            // Handles the offline message reply.
            public void handleOfflineList(PacketBase.BuddyResponse response) {
                // Rebuilt before the reply is read, so it holds the local state from before the
                // new messages are cached.
                initLocalMsgServerIdMap();

                // A missing extension stops here, skipping the follow sync at the end.
                PacketBuddy.OfflineMsgRsp extension = response.getExtension(PacketBuddy.offlineMsgRsp);
                if (extension == null || extension.getMsgList() == null) {
                    Logger.warn("subCmd = " + PacketBuddy.BuddyCommand.values().toString() + ", extension error");
                    return;
                }

                // Items are read by index up to the declared count.
                int count = extension.getMsgCount();
                List<PacketBuddy.OfflineMsgRsp.Msg> rspItems = extension.getMsgList();
                // 一个好友对应一个键值对的消息体
                Map<Integer, List<MessageVo>> allMsg = new HashMap<Integer, List<MessageVo>>();

                // Each item may yield several MessageVo objects.
                for (int i = 0; i < count; i++) {
                    PacketBuddy.OfflineMsgRsp.Msg item = rspItems.get(i);
                    // Builds the base message from the item and attaches its content list.
                    List<MessageVo> itemVos = buildMessagesFromSync(item);
                    // Content type 3 messages get voice play status 0; an empty result becomes
                    // null.
                    List<MessageVo> vo = resetVoicePlayStatus(itemVos);
                    // Items that produced no messages are skipped.
                    if (vo == null) {
                        continue;
                    }
                    // Messages are grouped by sender id, keeping arrival order within each sender.
                    if (!allMsg.containsKey(item.getFromId())) {
                        allMsg.put(item.getFromId(), vo);
                    } else {
                        List<MessageVo> allMsgs = allMsg.get(item.getFromId());
                        if (vo != null) {
                            allMsgs.addAll(vo);
                        }
                    }
                }


                // One gap check and one cache call per sender.
                if (allMsg.size() > 0) {
                    Iterator<Integer> iterator = allMsg.keySet().iterator();
                    while (iterator.hasNext()) {
                        Integer key = iterator.next();
                        List<MessageVo> messageVoList = allMsg.get(key);
                        // The sender's lowest server id marks where new history begins.
                        MessageVo earliest = findEarliestMessage(messageVoList);
                        // Adds a slip-down placeholder if local history does not reach that
                        // message.
                        fillMissingMessages(earliest);
                        ServiceLocator.getInstance().getFeedRepository().cacheMessages(messageVoList);
                    }
                }
                // Runs even when the reply held no messages, using the ids replaceBuddyList
                // cached.
                ServiceLocator.getInstance().getFollowRepository().syncFollowIds(AppDataCache.getInstance().getUserIds());
            }
        };

        // The request carries no fields and is wrapped under the offlineMsgReq extension.
        PacketUser.OfflineMsgReq.Builder builder = PacketUser.OfflineMsgReq.newBuilder();

        PacketBase.UserRequest packet = PacketBuilders.buildRequest(PacketUser.offlineMsgReq, builder.build());
        ApiFactory.getInstance().getPaymentApi().sendPaymentPacket(packet, callback);
    }

    /**
     * Sends a VoiceHeardReq for buddyId, with groupId placed in the message id field; the reply is
     * only checked for the extension.
     */
    @Override
    public void setBuddyGroup(int buddyId, int groupId) {
        PacketBuddy.VoiceHeardReq.Builder builder = PacketBuddy.VoiceHeardReq.newBuilder();
        builder.setBuddyId(buddyId);
        // The second argument goes into the message id field.
        builder.setMsgId(groupId);

        PacketBase.BuddyRequest sPacket = PacketBuilders.buildRequest(PacketBuddy.voiceHeardReq, builder.build());
        ApiFactory.getInstance().getPaymentApi().sendPaymentCommand(sPacket, new ErrorResultCallback<PacketBase.BuddyResponse>() {
            @Override
            public void onSuccess(PacketBase.BuddyResponse response) {
                handleVoiceStatusResponse(response);
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {

            }

            public void handleVoiceStatusResponse(PacketBase.BuddyResponse response) {
                if (response == null) {
                    return;
                }

                PacketBuddy.VoiceHeardRsp extension = response.getExtension(PacketBuddy.voiceHeardRsp);
                if (extension == null) {
                    Logger.warn("subCmd = " + PacketBuddy.BuddyCommand.values() + ", extension error");
                    return;
                }
            }
        });
    }

    /**
     * Applies a voice-heard notify. The matching Chat message is found by buddy, message id and
     * the STARTSN subSn. If its play status is 0 it becomes 1, is saved and is announced under its
     * key.
     */
    @Override
    public void handleIncomingPacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.voiceHeardNtf)) {
            Logger.error("BuddyProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.VoiceHeardNtf extension = response.getExtension(PacketBuddy.voiceHeardNtf);
        if (extension == null) {
            return;
        }

        // Lookup key parts: User domain, Chat category and the STARTSN subSn.
        int subjectDomain = MessageVo.DOMAIN.User.getValue();
        int toId = extension.getBuddyId();
        int category = MessageVo.CATEGORY.Chat.getValue();
        // Only the STARTSN sub-message is matched, not other parts of a split message.
        int subSn = MessageVo.SUBSN.STARTSN.getValue();
        int msgId = extension.getMsgId();

        // The buddy id from the notify is used as the subject id.
        MessageVo messageVo = StoreProvider.getConversationStore().findMessage(category, subjectDomain,
                toId, msgId, subSn);

        // A message that is missing or already marked played is left alone, so repeated notifies
        // cause one update.
        if (messageVo == null || messageVo.getVoicePlayStatus() != 0) {
            return;
        }

        // The status is set to 1, saved and then announced.
        messageVo.setVoicePlayStatus(1);
        StoreProvider.getConversationStore().saveMessage(messageVo);

        // 发送语音状态通知，更新页面
        ServiceLocator.getInstance().getWalletRepository()
                .notifyKeyedInt(category, subjectDomain, toId, msgId);
    }

    /**
     * Applies a remark notify. The user row gets the remark and its pinyin when it exists. The
     * remark is always written to the storage repository, and page notification 0 is sent.
     */
    @Override
    public void handleMessagePacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.remarkNtf)) {
            Logger.error("BuddyProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.RemarkNtf extension = response.getExtension(PacketBuddy.remarkNtf);
        if (extension != null) {
            int buddyId = extension.getUserId();
            String remark = extension.getRemark();

            // A missing user row is skipped, but the storage write and notification below still
            // run.
            UserInfoVo userInfoVo = ServiceLocator.getInstance().getVideoRepository().getUser(buddyId);
            if (userInfoVo != null) {
                userInfoVo.setMarkName(remark);
                userInfoVo.setRemarkPinyin(buildStringPinyin(remark));
                ServiceLocator.getInstance().getVideoRepository().updateUserInfo(userInfoVo);
            }
            // 将备注保存到本地sharedPreference
            ServiceLocator.getInstance().getStorageRepository().put(buddyId, remark);
            // 发送page通知更新IM页面
            ServiceLocator.getInstance().getWalletRepository().notifyPage(0);
        }
    }

    /**
     * Overload for the CCNativeIMBuddy notify; the PacketBase overload below reads a
     * charge-program extension.
     */
    @Override
    public void handleNotifyPacket(CCNativeIMBuddy.BuddyNotify notify) {
        // CCNativeIMBuddy.BuddyNotify declares no fields or extensions: nothing to read from it.
        Logger.debug(TAG, "buddy notify without content");
    }

    /**
     * Turns a charge-program notify into a ProgramNtfVo marked as charged and passes it to the
     * same listeners as handleUpdatePacket.
     */
    @Override
    public void handleNotifyPacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.chargeProgramNtf)) {
            Logger.error("BuddyProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.ChargeProgramNtf extension = response.getExtension(PacketBuddy.chargeProgramNtf);
        if (extension != null) {
            ProgramNtfVo programNtfVo = new ProgramNtfVo();
            programNtfVo.setGroupId(extension.getGroupId());
            programNtfVo.setGroupName(extension.getGroupName());
            programNtfVo.setCourseId(extension.getCourseId());
            programNtfVo.setCourseName(extension.getCourseName());
            // The program id is filled from the course id.
            programNtfVo.setProgramId(extension.getCourseId());
            programNtfVo.setCharge(true);

            ServiceLocator.getInstance().getWalletRepository().notifyProgram(programNtfVo);
        }
    }

    /**
     * Fetches the full follow list. Each follow's remark goes to the storage repository, then the
     * list goes through syncFollowList, which rewrites the roster and fetches user details.
     * Failures call nothing.
     */
    @Override
    public void handleGroupPacket() {
        ErrorResultCallback<PacketBase.BuddyResponse> callback = new ErrorResultCallback<PacketBase.BuddyResponse>() {

            @Override
            public void onSuccess(PacketBase.BuddyResponse response) {
                handleFollowListResponse(response);
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {

            }

            // Reads the follow list extension from the reply.
            public void handleFollowListResponse(PacketBase.BuddyResponse response) {
                PacketBuddy.FollowListRsp extension = response.getExtension(PacketBuddy.followListRsp);
                if (extension == null || extension.getFollowList() == null) {
                    Logger.warn("subCmd = " + PacketBuddy.BuddyCommand.values().toString() + ", extension error");
                    return;
                }

                List<PacketBuddy.FollowListRsp.Follow> rspItems = extension.getFollowList();
                // An empty list is only logged; it still reaches syncFollowList, which sets an
                // empty focus set.
                if (rspItems.size() == 0) {
                    Logger.debug("subCmd = " + PacketBuddy.BuddyCommand.values().toString() + ", data empty");
                }

                // Size used as the loop bound.
                int followSize = rspItems.size();
                Logger.error(TAG, "followSize = " + rspItems.size());
                List<FollowUserInfo> followUserInfoList = new ArrayList<FollowUserInfo>();

                // Converts each follow and stores its remark as it goes.
                for (int i = 0; i < followSize; i++) {
                    PacketBuddy.FollowListRsp.Follow item = rspItems.get(i);
                    FollowUserInfo followUserInfo = new FollowUserInfo();

                    followUserInfo.setUserId(item.getUserId());
                    followUserInfo.setRemark(item.getRemark());
                    followUserInfo.setRelationState(item.getRelationState());
                    followUserInfo.setFollowTime(item.getFollowTime());
                    followUserInfoList.add(followUserInfo);

                    // 更新备注到本地
                    ServiceLocator.getInstance().getStorageRepository().put(item.getUserId(), item.getRemark());
                }

                // 同步关注数据，保存在数据库
                syncFollowList(followUserInfoList);
            }
        };

        // The request carries no fields; the reply is handled by the callback above.
        PacketBuddy.FollowListReq.Builder builder = PacketBuddy.FollowListReq.newBuilder();
        PacketBase.BuddyRequest packet = PacketBuilders.buildRequest(PacketBuddy.followListReq, builder.build());
        // 发送数据包并接受回调
        ApiFactory.getInstance().getShopApi().sendBuddyRequest(packet, callback);
    }

    /**
     * Caches the set of followed user ids in AppDataCache as a FullFocusVo with status 0. The list
     * must be non-null, since its size is read below.
     */
    private void saveFullFocus(List<FollowUserInfo> followUserInfo) {
        // An empty list first clears the cache, then the code below replaces that with a
        // FullFocusVo holding an empty set.
        if (followUserInfo == null || followUserInfo.size() == 0) {
            AppDataCache.getInstance().setFullFocus(null);
        }

        // Status 0 is set before the data.
        FullFocusVo focusVo = new FullFocusVo();
        focusVo.setStatus(0);

        // The set removes duplicates, so the cached set can hold fewer ids than the list.
        Set<Integer> focusSets = new HashSet<Integer>();
        int size = followUserInfo.size();
        for (int i = 0; i < size; i++) {
            focusSets.add(followUserInfo.get(i).getUserId());
        }
        focusVo.setData(focusSets);
        AppDataCache.getInstance().setFullFocus(focusVo);
    }

    /**
     * Updates follow state in order: focus cache, then roster relations, then a user save without
     * a callback. Last, a detail fetch whose result is merged with the remarks and saved again;
     * page notification 0 and a refresh follow that save.
     */
    private void syncFollowList(final List<FollowUserInfo> followUserInfoList) {
        // Runs before the empty check, so an empty list still updates the focus cache.
        saveFullFocus(followUserInfoList);

        // Nothing is written to the stores for an empty list.
        if (followUserInfoList == null || followUserInfoList.size() == 0) {
            return;
        }

        // Both this save and the user save below are handed to the executor, so they run off the
        // caller's thread.
        saveFollowRelations(followUserInfoList);
        // 将数据存入本地数据库
        saveFollowUsers(followUserInfoList, null);

        // loadFollowUsers 请求获取用户详细信息，存进数据库
        int len = followUserInfoList.size();
        // Ids for the detail request, in follow-list order.
        List<Integer> userIds = new ArrayList<Integer>();
        for (int i = 0; i < len; i++) {
            userIds.add(Integer.valueOf(followUserInfoList.get(i).getUserId()));
        }

        // The detail fetch is sent while the saves above may still be running.
        loadFollowUsers(userIds, new ErrorResultCallback<List<FollowUserInfo>>() {
            @Override
            public void onSuccess(List<FollowUserInfo> followUserInfos) {
                handleFollowUsersLoaded(followUserInfos);
            }

            // Merges the remarks into the loaded users and saves them again.
            public void handleFollowUsersLoaded(List<FollowUserInfo> loadedFollowUsers) {
                // 将请求回来的相关联结信息存入本地数据库
                List<FollowUserInfo> newFollows = mergeFollowRemarks(followUserInfoList, loadedFollowUsers);

                // The second save carries a callback so the notifications fire once it has
                // completed.
                saveFollowUsers(newFollows, new ErrorResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        handleFollowSaved(aBoolean);
                    }

                    // Reports the result of the second save.
                    public void handleFollowSaved(Boolean saved) {
                        // Notifications fire only for a true result.
                        if (saved) {
                            // 发送刷新的通知
                            ServiceLocator.getInstance().getWalletRepository().notifyPage(0);
                            ServiceLocator.getInstance().getWalletRepository().notifyRefresh();
                        }
                    }

                    @Override
                    public void onFailure(Integer result, String resultMsg) {
                    }
                });
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
            }
        });
    }

    /**
     * Copies each follow's remark onto the loaded user with the same id, in place, and returns the
     * loaded list. Example: follows [3:"a", 4:"b"], loaded [4,5] sets 4's remark to "b" and leaves
     * 5 unchanged. Empty input on either side returns the loaded list untouched.
     */
    private List<FollowUserInfo> mergeFollowRemarks(List<FollowUserInfo> followUserInfoList, List<FollowUserInfo> loadedFollowUsers) {
        // The loaded list, even null, is returned as is when there is nothing to merge.
        if (followUserInfoList == null || followUserInfoList.size() == 0 || loadedFollowUsers == null || loadedFollowUsers.size() == 0) {
            return loadedFollowUsers;
        }

        int length = loadedFollowUsers.size();
        int followLen = followUserInfoList.size();
        for (int i = 0; i < length; i++) {
            FollowUserInfo loaded = loadedFollowUsers.get(i);
            for (int j = 0; j < followLen; j++) {
                FollowUserInfo follow = followUserInfoList.get(j);
                // The first matching follow wins if an id appears twice.
                if (follow.getUserId() == loaded.getUserId()) {
                    loaded.setRemark(follow.getRemark());
                    break;
                }
            }
        }

        return loadedFollowUsers;
    }

    /**
     * Requests account and nickname for the given user ids and passes them to the callback as
     * FollowUserInfo entries. The id list must be non-null.
     */
    @Override
    public void loadFollowUsers(List<Integer> userIds, final ResultCallback<List<FollowUserInfo>> callback) {
        ErrorResultCallback<PacketBase.BuddyResponse> resultCallback = new ErrorResultCallback<PacketBase.BuddyResponse>() {

            @Override
            public void onSuccess(PacketBase.BuddyResponse response) {
                handleFollowUserInfoResponse(response);
            }

            // Failures are dropped; the caller's callback gets no onFailure from this path.
            @Override
            public void onFailure(Integer result, String resultMsg) {

            }

            // Reads the user list extension from the reply.
            public void handleFollowUserInfoResponse(PacketBase.BuddyResponse response) {
                PacketBuddy.FollowUserInfoRsp extension = response.getExtension(PacketBuddy.followUserInfoRsp);
                if (extension == null || extension.getUserList() == null) {
                    Logger.warn("subCmd = " + PacketBuddy.BuddyCommand.values() + ", extension error");
                    return;
                }

                List<PacketBuddy.FollowUserInfoRsp.User> rspItems = extension.getUserList();
                // An empty list is logged, but the callback still gets an empty list.
                if (rspItems.size() == 0) {
                    Logger.debug("subCmd = " + PacketBuddy.BuddyCommand.values() + ", data empty");
                }

                int len = rspItems.size();
                List<FollowUserInfo> followUserInfos = new ArrayList<FollowUserInfo>();
                // Only id, account and nickname are filled; remark and relation fields stay unset.
                for (int i = 0; i < len; i++) {
                    PacketBuddy.FollowUserInfoRsp.User item = rspItems.get(i);

                    FollowUserInfo uInfo = new FollowUserInfo();
                    uInfo.setUserId(item.getUserId());
                    uInfo.setAccount(item.getAccount());
                    uInfo.setNickname(item.getNickname());
                    followUserInfos.add(uInfo);
                }

                // Called on whatever thread delivers the reply.
                if (callback != null) {
                    callback.onSuccess(followUserInfos);
                }
            }
        };

        // All ids go into one request.
        PacketBuddy.FollowUserInfoReq.Builder requestBuilder = PacketBuddy.FollowUserInfoReq.newBuilder();
        requestBuilder.addAllUserIds(userIds);
        PacketBase.BuddyRequest packet = PacketBuilders.buildRequest(PacketBuddy.followUserInfoReq, requestBuilder.build());

        // Sent through sendBuddyAsync.
        ApiFactory.getInstance().getShopApi().sendBuddyAsync(packet, resultCallback);
    }

    /**
     * Inserts the notified follow relation into the roster, with the current local time divided by
     * 1000 as its time, then sends the dot notification.
     */
    @Override
    public void handleFollowPacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.followStateNtf)) {
            Logger.error("BuddyProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.FollowStateNtf extension = response.getExtension(PacketBuddy.followStateNtf);
        if (extension != null) {
            // The time stored is the local time divided by 1000, e.g. 5000 becomes 5.
            StoreProvider.getRosterStore().insertFollow(extension.getUserId(), extension.getRelationState(), PreferenceStore.getInstance().getCurrentLocalTime() / 1000L);

            // 发送page页面的刷新
            ServiceLocator.getInstance().getWalletRepository().notifyDot();
        }
    }

    /**
     * Applies a follow change. opType 0 adds the user to the cached focus set and the roster,
     * reports relation 1, then fetches and saves the user's details. Any other opType removes the
     * user everywhere and clears their remark.
     */
    @Override
    public void handleBuddyPacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.followChangeNtf)) {
            Logger.error("BuddyProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.FollowChangeNtf extension = response.getExtension(PacketBuddy.followChangeNtf);
        if (extension != null) {
            // Only 0 means follow; every other value is taken as an unfollow.
            if (extension.getOpType() == 0) {
                // 关注成功，加入内存中的关注用户
                AppDataCache.getInstance().addFocusUser(Integer.valueOf(extension.getUserId()));
                // 关注成功，刷新数据库
                StoreProvider.getRosterStore().updateFollow(extension.getUserId(), extension.getRelationState(), PreferenceStore.getInstance().getCurrentLocalTime() / 1000L);

                // 关注状态修改，发送关注红点显示
                UserFollowRelationNotify userFollowRelationNotify = new UserFollowRelationNotify();
                // Profile observers are told which user changed.
                userFollowRelationNotify.setUserId(extension.getUserId());
                // Always 1 on this branch, whatever relation state the packet carries.
                userFollowRelationNotify.setRelationState(1);
                ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(userFollowRelationNotify);

                // One id for the detail fetch.
                List<Integer> userIds = new ArrayList<Integer>();
                userIds.add(Integer.valueOf(extension.getUserId()));

                // The dot notification is sent from the save's success and failure and from this
                // fetch's failure handler.
                loadFollowUsers(userIds, new ErrorResultCallback<List<FollowUserInfo>>() {
                    @Override
                    public void onSuccess(List<FollowUserInfo> followUserInfos) {
                        handleFollowLoaded(followUserInfos);
                    }

                    // Saves the fetched details, then sends the dot notification.
                    public void handleFollowLoaded(List<FollowUserInfo> loadedFollowUsers) {
                        saveFollowUsers(loadedFollowUsers, new ErrorResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                handleFollowSaved(aBoolean);
                            }

                            public void handleFollowSaved(Boolean saved) {
                                // 清除关注显示红点
                                ServiceLocator.getInstance().getWalletRepository().notifyDot();
                            }

                            @Override
                            public void onFailure(Integer result, String resultMsg) {
                                // 清除关注显示红点
                                ServiceLocator.getInstance().getWalletRepository().notifyDot();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Integer result, String resultMsg) {
                        // 清除关注显示红点
                        ServiceLocator.getInstance().getWalletRepository().notifyDot();
                    }
                });
            } else {
                // 取关成功
                // 清除内存中的关注用户
                AppDataCache.getInstance().removeFocusUser(Integer.valueOf(extension.getUserId()));
                //取关，删除记录
                StoreProvider.getRosterStore().deleteFollow(extension.getUserId());

                // 关注状态修改，发送关注红点显示
                UserFollowRelationNotify userFollowRelationNotify = new UserFollowRelationNotify();
                // Profile observers are told which user changed.
                userFollowRelationNotify.setUserId(extension.getUserId());
                // Always 0 on this branch.
                userFollowRelationNotify.setRelationState(0);
                ServiceLocator.getInstance().getWalletRepository().notifyProfileRelation(userFollowRelationNotify);

                // 清除关注显示红点
                ServiceLocator.getInstance().getWalletRepository().notifyDot();

                // 删除保存在本地的备注
                ServiceLocator.getInstance().getStorageRepository().put(extension.getUserId(), "");
                // The remark is cleared in the user row as well as in storage, so search no longer
                // matches it.
                UserInfoVo userInfoVo = StoreProvider.getContactStore().getUserInfo(extension.getUserId());
                if (userInfoVo != null) {
                    userInfoVo.setMarkName("");
                    userInfoVo.setRemarkPinyin("");
                    StoreProvider.getContactStore().updateUserInfo(userInfoVo);
                }
            }

        }
    }

    /**
     * Inserts the new follower into the roster with relation state 1 and the current local time
     * divided by 1000, then sends the dot notification.
     */
    @Override
    public void handleNewFollowerPacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.newFollowerNtf)) {
            Logger.error("BuddyProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.NewFollowerNtf extension = response.getExtension(PacketBuddy.newFollowerNtf);
        if (extension != null) {
            //对方关注添加，刷新数据库
            StoreProvider.getRosterStore().insertFollow(extension.getUserId(), 1, PreferenceStore.getInstance().getCurrentLocalTime() / 1000L);

            // 发送page页面的刷新
            ServiceLocator.getInstance().getWalletRepository().notifyDot();
        }
    }

    /**
     * Wraps all followed users into one ContactVo inside a one-element list. The callback is
     * called only when the roster returns null, and then with null. An empty roster list gives a
     * list holding one null entry.
     */
    @Override
    public List<ContactVo> loadFollowContacts(ResultCallback<List<ContactVo>> callback) {
        List<FollowUserInfo> followUserInfoList = StoreProvider.getRosterStore().getFollowUsers();
        // Only this branch calls the callback; the normal path just returns.
        if (followUserInfoList == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return null;
        }

        // Returns null for an empty list.
        ContactVo contactVo = buildFollowContact(followUserInfoList);
        List<ContactVo> followContactList = new ArrayList<ContactVo>();
        followContactList.add(contactVo);

        return followContactList;
    }

    /**
     * Returns the roster's followed users as stored, with no network call.
     */
    @Override
    public List<FollowUserInfo> getFollowingUsers() {
        // 从ROSTER表中获取list
        return StoreProvider.getRosterStore().getFollowUsers();
    }

    /**
     * Writes the remark to the storage repository on the caller's thread. The user row update and
     * the mark, dot and page notifications run on the executor.
     */
    @Override
    public void updateRemark(final int userId, final String remark) {
        // This write completes before the method returns; the rest happens later.
        ServiceLocator.getInstance().getStorageRepository().put(userId, remark);
        // 耗时操作，开子线程
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                // A missing user row is skipped, but the notifications still fire.
                UserInfoVo userInfoVo = StoreProvider.getContactStore().getUserInfo(userId);
                if (userInfoVo != null) {
                    userInfoVo.setMarkName(remark);
                    userInfoVo.setRemarkPinyin(buildStringPinyin(remark));
                    StoreProvider.getContactStore().updateUserInfo(userInfoVo);
                }

                ServiceLocator.getInstance().getWalletRepository().notifyDot();
                // 发送备注更新通知
                ServiceLocator.getInstance().getWalletRepository().getMarkObservable().notifyObservers(Integer.valueOf(userId));
                ServiceLocator.getInstance().getWalletRepository().notifyPage(0);
            }
        });
    }

    /**
     * Applies a read-sync notify. Every Chat message with the buddy is marked read, and the
     * conversation is marked read.
     */
    @Override
    public void handleRecallPacket(PacketBase.BuddyNotify response) {
        if (response == null || !response.hasExtension(PacketBuddy.readSyncNtf)) {
            Logger.error("BuddyProxyImpl", "the response result is null");
            return;
        }

        PacketBuddy.ReadSyncNtf extension = response.getExtension(PacketBuddy.readSyncNtf);
        if (extension != null) {
            // Messages are updated before the conversation.
            ServiceLocator.getInstance().getLiveRepository().updateReadStatusByKey(MessageVo.CATEGORY.Chat.getValue(),
                    MessageVo.DOMAIN.User.getValue(), extension.getBuddyId(), MessageVo.READSTATUS.Read);

            // 更新对话的相关属性
            ServiceLocator.getInstance().getOrderRepository().markConversationRead(MessageVo.CATEGORY.Chat.getValue(),
                    MessageVo.DOMAIN.User.getValue(), (long) extension.getBuddyId());
        }
    }

    /**
     * Asks the server whether a relation exists between two users. Result 0 calls onSuccess(true).
     * A nonzero result, a null reply or a missing extension go through onFailure, with -1 for the
     * last two, so onSuccess(false) never occurs.
     */
    @Override
    public void checkBuddyRelation(long selfId, long targetId, final ResultCallback<Boolean> callback) {
        PacketBuddy.CheckRelationReq.Builder builder = PacketBuddy.CheckRelationReq.newBuilder();
        // Both ids are cast to int, which keeps only the low 32 bits; 4294967297 becomes 1.
        builder.setUserId((int) selfId);
        builder.setTargetId((int) targetId);
        PacketBase.BuddyRequest request = PacketBuilders.buildRequest(PacketBuddy.checkRelationReq, builder.build());

        ApiFactory.getInstance().getShopApi().sendRequestWithCallback(request, new ErrorResultCallback<PacketBase.BuddyResponse>() {
            @Override
            public void onSuccess(PacketBase.BuddyResponse response) {
                handleCheckRelationResponse(response);
            }

            public void handleCheckRelationResponse(PacketBase.BuddyResponse response) {
                // Routed through this object's onFailure so the caller is told and a log line is
                // written.
                if (response == null) {
                    onFailure(Integer.valueOf(-1), "");
                    return;
                }

                PacketBuddy.CheckRelationRsp extension = response.getExtension(PacketBuddy.checkRelationRsp);
                if (extension == null) {
                    onFailure(Integer.valueOf(-1), "");
                    Logger.warn("subCmd = 35, extension error");
                    return;
                }

                // Only a zero result counts as success.
                if (extension.getResult() == 0) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else {
                    // The server's result code goes to the caller as the failure code.
                    onFailure(Integer.valueOf(extension.getResult()), "");
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
                Logger.warn("result = " + result + ", resultMsg = " + resultMsg);
            }
        });
    }

    /**
     * Applies a recall notify. Stored messages for the buddy and server id are marked recalled. If
     * any were unread, the unread count drops. Listeners, home observers and, when allowed, a
     * system notification are told.
     */
    @Override
    public void handleDeferredPacket(PacketBase.BuddyNotify response) {
        if (response == null) {
            Logger.debug(TAG, "notify == null");
            return;
        }

        // The recall extension is read without checking hasExtension.
        PacketBuddy.RecallNtf extension = response.getExtension(PacketBuddy.recallNtf);
        if (extension != null) {
            // All stored parts of the recalled message are fetched; the first one supplies the
            // conversation key.
            List<MessageVo> messageVoList = StoreProvider.getConversationStore()
                    .getSubMessages(MessageVo.CATEGORY.Chat.getValue(), MessageVo.DOMAIN.User.getValue(),
                            MessageVo.DOMAIN.User.getValue(), extension.getBuddyId(), extension.getServerMsgId());

            if (messageVoList != null && messageVoList.size() > 0) {
                // Category, domain, subject and sender are taken from the first part.
                MessageVo messageVo = messageVoList.get(0);
                int category = messageVo.getCategory().getValue();
                int subjectDomain = messageVo.getSubjectDomain().getValue();
                long subjectId = messageVo.getSubjectId();

                long serverMsgId = messageVo.getServerMsgId();
                long speakerId = messageVo.getFromId();
                // Set only when an unread message matched.
                boolean ret = false;

                // 被撤回的消息未读时，未读数减一
                int unreadCount = StoreProvider.getGroupStore().getUnreadCount(category, subjectId, subjectDomain);
                // Nothing to adjust when the conversation has no unread messages.
                if (unreadCount > 0) {
                    List<MessageVo> msList = StoreProvider.getConversationStore().getUnreadMessages(category, subjectDomain,
                            MessageVo.DOMAIN.User.getValue(), subjectId);

                    if (msList != null && msList.size() > 0) {
                        for (MessageVo ms : msList) {
                            // Each unread part with the same server id lowers the count by one,
                            // never below 0. Example: count 3 with two matching parts gives 1.
                            if (ms.getServerMsgId() == serverMsgId && unreadCount > 0) {
                                ret = true;
                                unreadCount--;
                            }
                        }

                        // The count is written back only if something matched.
                        if (ret) {
                            // The new count is stored through setMuteState.
                            StoreProvider.getGroupStore().setMuteState(category, subjectId, subjectDomain, unreadCount);
                        }
                    }
                }

                // One time value is shared by all parts and the home notification.
                long operatorTime = PreferenceStore.getInstance().getCurrentLocalTime();
                for (MessageVo msg : messageVoList) {
                    msg.setOperatorTime(operatorTime);
                    // The operator is the sender of the first part.
                    msg.setOperatorId(messageVo.getFromId());
                    msg.setProperty(MessageVo.PROPERTY.Recall);
                }

                // Parts are replaced, then the keyed listeners get the same list.
                StoreProvider.getConversationStore().replaceMessages(messageVoList);
                // 发送消息的撤销
                ServiceLocator.getInstance().getWalletRepository().notifyKeyedMessageList(category,
                        subjectDomain, subjectId, messageVoList);

                // 发送撤回通知
                HomeNotifyInfo info = new HomeNotifyInfo();
                // Home observers get the recall key, time, operator and the count after
                // adjustment.
                RecallInfo recallInfo = new RecallInfo();
                recallInfo.setSubjectDomain(MessageVo.DOMAIN.User);
                recallInfo.setSubjectId(subjectId);
                recallInfo.setServerMsgId(serverMsgId);
                recallInfo.setRecallTime(operatorTime);
                recallInfo.setOperatorId(speakerId);
                // The count after any decrement.
                recallInfo.setUnreadMessageCount(unreadCount);
                info.setRecallInfo(recallInfo);
                info.setType(HomeNotifyInfo.NotifyType.Recall);
                ServiceLocator.getInstance().getWalletRepository().notifyHomeInfo(info);

                // 是否显示通知
                boolean isSessionActive = ServiceLocator.getInstance().getWalletRepository()
                        .hasMessageListFor(messageVo.getCategory().getValue(), messageVo.getSubjectDomain().getValue(), (int) messageVo.getSubjectId());

                // A system notification is shown only when that chat's message list is not
                // showing, shouldNotify allows it and an API config exists.
                if (!isSessionActive && shouldNotify(messageVo) && AppEnvironment.getInstance().getApiConfig() != null) {
                    messageVo.setNotificationType("recall");
                    AppEnvironment.getInstance().getApiConfig().onMessageStatus(messageVo, 0);
                }
            }
        }
    }

    /**
     * Decides whether a message may raise a system notification. Do-not-disturb blocks all, group
     * messages blocked by isInCurrentChat are skipped and the user's own messages never notify.
     */
    private boolean shouldNotify(MessageVo messageVo) {

        // Do-not-disturb wins over every other rule.
        if (ChatStateStore.getInstance().isDoNotDisturb()) {
            return false;
        }

        // The group check applies only to GroupChat messages; Chat messages skip it.
        if (messageVo.getCategory() == MessageVo.CATEGORY.GroupChat) {
            if (isInCurrentChat(messageVo)) {
                return false;
            }
        }

        // Messages sent by the logged-in user never notify.
        if (messageVo.getFromId() == AccountLoginManager.getInstance().getUserId()) {
            // 不通知自己发的消息
            return false;
        }
        return true;
    }

    /**
     * Returns true when logged out. In the open group chat matching the message's subject, it
     * returns the negation of isNotifyMuted for that group. Anything else returns false.
     */
    private boolean isInCurrentChat(MessageVo messageVo) {
        // Logged out counts as in the chat, so shouldNotify suppresses the notification.
        if(!AccountLoginManager.getInstance().isLoggedIn()){
            return true;
        }

        // The group currently shown.
        long topRoomId = ChatStateStore.getInstance().getCurrentGroupId();
        // Both conditions must hold: a group chat is open and its id equals the message's subject.
        if (ChatStateStore.getInstance().isInGroupChat() && topRoomId == messageVo.getSubjectId()) {
            return !ServiceLocator.getInstance().getDeviceRepository().isNotifyMuted(messageVo.getSubjectId());
        }
        return false;
    }

    /**
     * Asks the server to recall one message. Result 0 gives onSuccess(true), any other result
     * gives onFailure with that code, and a null reply or missing extension gives -1. The callback
     * is called without a null check, so callers must supply one.
     */
    @Override
    public void recallUserMessage(long buddyId, long serverMsgId, final ResultCallback<Boolean> callback) {
        PacketBuddy.RecallReq.Builder builder = PacketBuddy.RecallReq.newBuilder();
        // Both ids are cast to int, keeping the low 32 bits.
        builder.setBuddyId((int) buddyId);
        builder.setServerMsgId((int) serverMsgId);
        PacketBase.BuddyRequest request = PacketBuilders.buildRequest(PacketBuddy.recallReq, builder.build());

        ApiFactory.getInstance().getShopApi().sendRecallRequest(request, new ErrorResultCallback<PacketBase.BuddyResponse>() {
            @Override
            public void onSuccess(PacketBase.BuddyResponse response) {
                // A missing extension goes through the failure path.
                if (response == null || !response.hasExtension(PacketBuddy.recallRsp)) {
                    onFailure(-1, "");
                } else if (response.getExtension(PacketBuddy.recallRsp).getResult() == 0) {
                    // The caller gets true only for result 0.
                    callback.onSuccess(true);
                } else {
                    onFailure(response.getExtension(PacketBuddy.recallRsp).getResult(), "");
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                callback.onFailure(result, resultMsg);
            }
        });
    }

    /**
     * Fetches recalls for a buddy starting from a server id and applies them to the conversation
     * store. The callback gets a SparseArray keyed by server message id. A null reply, missing
     * extension or empty list gives onSuccess(null), not a failure.
     */
    @Override
    public void loadRecallInfo(final long buddyId, final long serverMsgId, final ResultCallback<SparseArray<RecallInfo>> callback) {
        PacketBuddy.HistoryRecallReq.Builder builder = PacketBuddy.HistoryRecallReq.newBuilder();
        builder.setBuddyId((int) buddyId);
        builder.setServerMsgId((int) serverMsgId);
        PacketBase.BuddyRequest sPacket = PacketBuilders.buildRequest(PacketBuddy.historyRecallReq, builder.build());

        ApiFactory.getInstance().getShopApi().sendBuddyQuery(sPacket, new ErrorResultCallback<PacketBase.BuddyResponse>() {
            @Override
            public void onSuccess(PacketBase.BuddyResponse response) {
                // A null reply is passed on as a null result.
                if (response == null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }

                    return;
                }

                PacketBuddy.HistoryRecallRsp extension = response.getExtension(PacketBuddy.historyRecallRsp);
                if (extension == null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }

                    Logger.warn("subCmd = 38, extension error");
                    return;
                }

                // An empty recall list also yields null.
                if (extension.getRecallList() == null || extension.getRecallCount() < 1) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }

                    Logger.warn("RECALL_MESSAGE", "BuddyProxyImpl-result.getRecallInfoList() == null || result.getRecallInfoCount() < 1");
                    return;
                }

                // The list goes to the store, and the array goes to the caller.
                List<RecallInfo> recallList = new ArrayList<RecallInfo>();
                SparseArray<RecallInfo> recallListArray = new SparseArray<RecallInfo>();
                // Each recall becomes one RecallInfo for this buddy.
                for (PacketBuddy.HistoryRecallRsp.Recall recall : extension.getRecallList()) {
                    RecallInfo vo = new RecallInfo();
                    vo.setSubjectDomain(MessageVo.DOMAIN.User);
                    vo.setSubjectId(extension.getBuddyId());
                    vo.setServerMsgId(recall.getServerMsgId());
                    // The recall time is multiplied by 1000 before storing, e.g. 5 becomes 5000.
                    vo.setRecallTime(recall.getRecallTime() * 1000L);

                    recallList.add(vo);
                    // A duplicate server id keeps the last entry in the array, while the list
                    // keeps both.
                    recallListArray.put(recall.getServerMsgId(), vo);
                }

                Logger.warn("RECALL_MESSAGE", "BuddyProxyImpl-requestHistoryRecallMsg-onSuccess-recallList.size() = "
                        + recallList.size()
                        + "; buddyId = " + buddyId
                        + "; serverMsgId = " + serverMsgId);

                // 保存已经撤销列表
                StoreProvider.getConversationStore().applyRecalls(recallList);

                // The store is updated before the callback runs.
                if (callback != null) {
                    callback.onSuccess(recallListArray);
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }

                Logger.warn("result = " + result + ", resultMsg = " + resultMsg);
            }
        });
    }

    /**
     * Builds one ContactVo whose list holds a BuddyVo per followed user, with id, account,
     * nickname, remark and both pinyin strings. A null or empty list gives null.
     */
    private ContactVo buildFollowContact(List<FollowUserInfo> followUserInfoList) {
        // Null rather than an empty contact.
        if (followUserInfoList == null || followUserInfoList.size() == 0) {
            return null;
        }

        List<BuddyVo> list = new ArrayList<BuddyVo>();
        int size = followUserInfoList.size();
        for (int i = 0; i < size; i++) {
            FollowUserInfo followUserInfo = followUserInfoList.get(i);
            BuddyVo item = new BuddyVo();
            item.setBuddyId(followUserInfo.getUserId());
            item.setUserName(followUserInfo.getAccount());
            item.setNickName(followUserInfo.getNickname());
            item.setRemark(followUserInfo.getRemark());
            item.setPinyin(followUserInfo.getPinyin());
            item.setRemarkPinyin(followUserInfo.getRemarkPinyin());

            list.add(item);
        }

        // Only the list is set on this contact.
        ContactVo itemContact = new ContactVo();
        itemContact.setList(list);
        return itemContact;
    }

    /**
     * On the executor, turns follows into UserInfoVo rows and saves them through the contact
     * store, then reports true. A null or empty list returns without running the callback.
     */
    private void saveFollowUsers(final List<FollowUserInfo> followUserInfos, final ResultCallback<Boolean> callback) {
        if (followUserInfos == null || followUserInfos.size() == 0) {
            return;
        }

        // The callback runs on the executor thread.
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                List<UserInfoVo> userInfoVoList = new ArrayList<UserInfoVo>();
                int size = followUserInfos.size();
                for (int i = 0; i < size; i++) {
                    FollowUserInfo followUserInfo = followUserInfos.get(i);
                    UserInfoVo userInfoVo = new UserInfoVo();

                    userInfoVo.setUserId(followUserInfo.getUserId());
                    // Only non-null fields are copied, so missing fields stay unset on the new
                    // row.
                    if (followUserInfo.getAccount() != null) {
                        userInfoVo.setUserName(followUserInfo.getAccount());
                    }

                    if (followUserInfo.getNickname() != null) {
                        userInfoVo.setNickName(followUserInfo.getNickname());
                    }

                    // A non-null remark also gets its own pinyin string.
                    if (followUserInfo.getRemark() != null) {
                        userInfoVo.setMarkName(followUserInfo.getRemark());
                        userInfoVo.setRemarkPinyin(buildStringPinyin(followUserInfo.getRemark()));
                    }

                    // The name pinyin is built when either account or nickname is non-empty.
                    if (!TextUtils.isEmpty(followUserInfo.getAccount()) || !TextUtils.isEmpty(followUserInfo.getNickname())) {
                        userInfoVo.setPinyin(buildPinyinIndex(userInfoVo));
                    }

                    userInfoVoList.add(userInfoVo);
                }

                // One batch save for all rows.
                StoreProvider.getContactStore().saveUserInfos(userInfoVoList);
                // Always true once the save call returns.
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * On the executor, replaces the roster's follow relations with the given list. Stored ids
     * missing from it are removed first, then the new relations are saved and the dot subject gets
     * them. Example: stored [1,2,3], new [2,4] removes [1,3], then saves [2,4].
     */
    private void saveFollowRelations(final List<FollowUserInfo> followUserInfos) {
        if (followUserInfos == null || followUserInfos.size() == 0) {
            return;
        }

        // 保存数据时，删除已不在关注列表中的用户
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            // Converts, compares and saves in order on one worker.
            @Override
            public void run() {
                // 解析用户关注列表
                List<FollowVo> followVos = new ArrayList<FollowVo>();
                // Each follow becomes a FollowVo with id, relation state and follow time.
                int size = followUserInfos.size();
                for (int i = 0; i < size; i++) {
                    FollowUserInfo followUserInfo = followUserInfos.get(i);
                    FollowVo followVo = new FollowVo();
                    followVo.setUserId(followUserInfo.getUserId());
                    followVo.setRelationState(followUserInfo.getRelationState());
                    followVo.setFollowTime(followUserInfo.getFollowTime());

                    followVos.add(followVo);
                }

                // 找出此次存入的用户ID
                List<Integer> latests = extractUserIds(followVos);
                // 获取现存的用户关注列表
                List<FollowVo> olds = StoreProvider.getRosterStore().getFollows();
                // 获取现存关注列表的用户ID
                List<Integer> oldIds = extractUserIds(olds);

                // 删除原列表中过期的用户ID
                int len = oldIds.size();
                // With an empty roster, nothing is removed and the relations are just saved.
                if (len > 0) {
                    int id = 0;
                    List<Integer> outdatedList = new ArrayList<Integer>();
                    for (int i = 0; i < len; i++) {
                        id = oldIds.get(i);
                        // Linear contains per stored id, checked against the new ids.
                        if (!latests.contains(id)) {
                            // id过期
                            outdatedList.add(Integer.valueOf(id));
                        }
                    }

                    // 删除过期的用户关注情况
                    StoreProvider.getRosterStore().removeFollowUsers(outdatedList);
                }

                // 保存当前的用户关注关系
                StoreProvider.getRosterStore().saveFollows(followVos);
                // Observers get the new relations after the save.
                ServiceLocator.getInstance().getWalletRepository().getDotSubject().notifyObservers(followVos);
            }
        });
    }

    /**
     * Returns the user ids in order; null or empty input gives an empty list, never null.
     */
    private List<Integer> extractUserIds(List<FollowVo> followVos) {
        List<Integer> ids = new ArrayList<Integer>();
        if (followVos == null || followVos.size() == 0) {
            return ids;
        }

        int size = followVos.size();
        for (int i = 0; i < size; i++) {
            ids.add(Integer.valueOf(followVos.get(i).getUserId()));
        }

        return ids;
    }

    /**
     * Returns a new list holding the same objects, with voice play status set to 0 for content
     * type 3. Null or empty input gives null, which the offline handler uses to skip the item.
     */
    private List<MessageVo> resetVoicePlayStatus(List<MessageVo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        int size = list.size();
        List<MessageVo> msgVoList = new ArrayList<MessageVo>();
        for (int i = 0; i < size; i++) {
            // The original objects are changed, not copies.
            MessageVo vo = list.get(i);
            // 设置语音的状态
            if (vo.getContentType() == 3) {
                // Content type 3 messages start as unplayed.
                vo.setVoicePlayStatus(0);
            }

            msgVoList.add(vo);
        }

        return msgVoList;
    }


    /**
     * Checks whether local history reaches the earliest new message and queues a slip-down
     * placeholder for the gap. Example: start 20 with a previous local 15 gives "19_16" and server
     * id 20. Previous 19 gives no placeholder. No local messages gives "19_1".
     */
    private void fillMissingMessages(MessageVo start) {
        if (start == null) {
            return;
        }

        // Holds at most one placeholder.
        List<MessageVo> slipDownList = new ArrayList<MessageVo>();
        // Queries the same conversation, passing 1 and start minus 1 as bounds and
        // Integer.MAX_VALUE as the last argument.
        List<MessageVo> localVoList = StoreProvider.getConversationStore().queryMessages(start.getCategory().getValue(),
                start.getSubjectDomain().getValue(), start.getSubjectId(), 1, start.getServerMsgId() - 1L, Integer.MAX_VALUE);

        // The first returned message is taken as the previous one.
        if (localVoList != null && localVoList.size() > 0) {
            MessageVo prev = localVoList.get(0);
            // A placeholder is queued only when at least one id is missing between them.
            if (start.getServerMsgId() > prev.getServerMsgId() + 1L) {
                slipDownList.add(buildSlipDownMessage(start.getCategory().getValue(),
                        start.getSubjectDomain().getValue(), start.getSubjectId(),
                        start.getServerMsgId() - 1L, prev.getServerMsgId() + 1L, start.getServerMsgId()));
            }
        } else {
            // With no local messages, the gap runs from 1 up to one below start.
            slipDownList.add(buildSlipDownMessage(start.getCategory().getValue(),
                    start.getSubjectDomain().getValue(), start.getSubjectId(),
                    start.getServerMsgId() - 1L, 1L, start.getServerMsgId()));
        }

        // fetchMessages is skipped when no placeholder was built.
        if (slipDownList.size() > 0) {
            // 插入消息空隙检查
            ServiceLocator.getInstance().getLiveRepository().fetchMessages(slipDownList);
        }
    }

    /**
     * Returns the message with the smallest server id; ties keep the earlier one. An empty list
     * gives null.
     */
    private MessageVo findEarliestMessage(List<MessageVo> start) {
        MessageVo first = null;

        int size = start.size();
        for (int i = 0; i < size; i++) {
            MessageVo item = start.get(i);
            if (first == null) {
                first = item;
                continue;
            }

            // Strictly less, so the first of equal ids is kept.
            if (item.getServerMsgId() < first.getServerMsgId()) {
                first = item;
            }
        }

        return first;
    }

    /**
     * 按发送者分组，返回每个发送者msgId最小的消息
     */
    private Map<Long,MessageVo> mapEarliestByFromId(List<MessageVo> msgList) {
        // Groups messages by sender id, keeping the one with the smallest server id. Example:
        // sender 7 with ids 12 and 9 keeps 9. Ties keep the one seen first.
        Map<Long,MessageVo> earliestList = new HashMap<Long,MessageVo>();

        int size = msgList.size();
        for (int i = 0; i < size; i++) {
            MessageVo vo = msgList.get(i);
            // The first message from a sender becomes that sender's entry.
            if (!earliestList.containsKey(vo.getFromId())) {
                earliestList.put(vo.getFromId(), vo);
            } else {
                MessageVo earliest = earliestList.get(vo.getFromId());
                // Replaced only by a strictly smaller id.
                if (vo.getServerMsgId() < earliest.getServerMsgId()) {
                    earliestList.put(vo.getFromId(), vo);
                }
            }
        }

        return earliestList;
    }

    /**
     * Builds messages from an offline item: a Chat base message from its id, sender, recipient,
     * send time and type. The item's contents are attached to it. A null item gives null.
     */
    private List<MessageVo> buildMessagesFromSync(PacketBuddy.OfflineMsgRsp.Msg item) {
        if (item == null) {
            return null;
        }

        // The first argument is null and the last is 0 for every offline message.
        MessageVo messageVo = MessageBuilder.buildMessage(null, item.getMsgId(),
                item.getFromId(), item.getToId(), item.getSendTime(),
                MessageVo.CATEGORY.Chat.getValue(), item.getMsgType(), 0);
        // Returns whatever attachMessageContents produces for the base message.
        return MessageBuilder.attachMessageContents(messageVo, item.getContentList());
    }

    /**
     * Same build as buildMessagesFromSync for a last-message item, except the recipient is the
     * senderId argument chosen by the caller.
     */
    private List<MessageVo> convertLastMessages(int senderId, PacketBuddy.LastOneMsgRsp.Msg item) {
        if (item == null) {
            return null;
        }

        // The item's sender stays the sender; only the recipient comes from the argument.
        MessageVo messageVo = MessageBuilder.buildMessage(null, item.getMsgId(),
                item.getFromId(), senderId, item.getSendTime(),
                MessageVo.CATEGORY.Chat.getValue(), item.getMsgType(), 0);
        return MessageBuilder.attachMessageContents(messageVo, item.getContentList());
    }

    /**
     * Loads the last local server message id for each chat subject known to the group store and
     * puts the map into AppDataCache. Nothing is written when either lookup is empty.
     */
    private void initLocalMsgServerIdMap() {
        // The key is the Chat category value as a string.
        List<Long> buddySubjectIdList = StoreProvider.getGroupStore().getIdsByKeys(String.valueOf(MessageVo.CATEGORY.Chat.getValue()));
        if (buddySubjectIdList != null && buddySubjectIdList.size() > 0) {

            Logger.warn("RECALL_MESSAGE", "ChatProxyImpl-initLocalMsgServerIdMap-buddySubjectIdList = " + buddySubjectIdList.size());
            // Keyed by string, over the User domain and the Chat category.
            Map<String, Long> buddyLocalMsgServerId = StoreProvider.getConversationStore().getLastMessageIds(buddySubjectIdList,
                    MessageVo.DOMAIN.User.getValue(),
                    MessageVo.CATEGORY.Chat.getValue());

            // The cache is updated only when at least one id was found.
            if (buddyLocalMsgServerId != null && buddyLocalMsgServerId.size() > 0) {
                AppDataCache.getInstance().putAllValues(buddyLocalMsgServerId);

                Logger.warn("RECALL_MESSAGE", "ChatProxyImpl-initLocalMsgServerIdMap-buddyLocalMsgServerId = " + buddyLocalMsgServerId.size());
            }
        }
    }
}
