/*
 * Connects the app's user, group-mute, pinned-conversation, recent-list and subscription features
 * to two back ends: the per-account local stores and the network order API. Local reads and writes
 * return at once. Each network call builds a protobuf request, sends it through ApiFactory's order
 * API, and handles the reply in an anonymous callback that updates ServiceLocator repositories or
 * forwards the result to the caller's ResultCallback. Server pushes come in through the onPacket*
 * and on*Packet methods, and those update conversations and red dots in the same way. The only
 * state held in this object is the block-state map, alongside the lazily created singleton.
 */
package app.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.quavivik.ralnotor.business.logic.object.BookingType;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.RecentListItemVo;
import com.quavivik.ralnotor.business.logic.object.UserRecentListVo;
import com.quavivik.ralnotor.business.logic.object.UserSimpleInfo;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.business.tgroup.object.PatchGroupVo;
import com.quavivik.ralnotor.model.business.BuddyListInfo;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.pb.user.PacketUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

public class UserProxyImpl implements UserInfoManager {
    private static final String logTag = UserProxyImpl.class.getSimpleName();
    /**
     * Zero-length array used only as the monitor for the singleton's creation; its contents are
     * never read.
     */
    private static byte[] lock = new byte[0];
    /**
     * Created lazily by getInstance. It stays null until the first call.
     */
    private static UserInfoManager instance = null;

    /**
     * Block state per user id, as the buddy BlockNotify reports it.
     */
    private final SparseIntArray blockStates = new SparseIntArray();

    /**
     * Lazily creates the single instance with a double check: the unlocked null test skips the
     * lock once the instance exists, and the second test inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static UserInfoManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new UserProxyImpl();
                }
            }
        }

        return instance;
    }

    private UserProxyImpl() {
    }

    /**
     * Turns the numeric id into its decimal string and looks it up as a name key. For example, 42
     * becomes "42", which getNameForKey passes to the store's by-name query. It returns the stored
     * nickname, or null when no record matches.
     */
    @Override
    public String getUserName(final long userId) {
        return getNameForKey(String.valueOf(userId));
    }

    /**
     * Opens the search store for the logged-in account, keyed by the account's user id as a
     * string, and queries it by name. It returns that record's nickname, or null when no record is
     * found.
     */
    @Override
    public String getNameForKey(String key) {
        Application application = AppEnvironment.getInstance().getApplication();
        String accountId = String.valueOf(AccountLoginManager.getInstance().getUserId());

        final UserInfoStore searchDaoDao = DaoFactory.create().getSearchDao(application, accountId);
        UserInfoVo userInfoVo = searchDaoDao.getUserInfoByName(key);

        return null != userInfoVo ? userInfoVo.getNickName() : null;
    }

    /**
     * Reads one user record from the current account's search store. The store's result, which may
     * be null, is returned unchanged.
     */
    @Override
    public UserInfoVo getUser(int userId) {
        Application application = AppEnvironment.getInstance().getApplication();
        String accountId = String.valueOf(AccountLoginManager.getInstance().getUserId());

        final UserInfoStore searchDaoDao = DaoFactory.create().getSearchDao(application, accountId);
        return searchDaoDao.getUserInfo(userId);
    }

    /**
     * Passes the record to the current account's search store as an update and returns the store's
     * success flag.
     */
    @Override
    public boolean updateUserInfo(UserInfoVo userInfoVo) {
        Application application = AppEnvironment.getInstance().getApplication();
        String accountId = String.valueOf(AccountLoginManager.getInstance().getUserId());

        final UserInfoStore searchDaoDao = DaoFactory.create().getSearchDao(application, accountId);
        return searchDaoDao.updateUserInfo(userInfoVo);
    }

    /**
     * Calls saveUserInfo on the current account's search store with the given record and returns
     * its boolean result as this method's answer.
     */
    @Override
    public boolean hasAvatar(UserInfoVo userInfoVo) {
        Application application = AppEnvironment.getInstance().getApplication();
        String accountId = String.valueOf(AccountLoginManager.getInstance().getUserId());

        final UserInfoStore searchDaoDao = DaoFactory.create().getSearchDao(application, accountId);
        return searchDaoDao.saveUserInfo(userInfoVo);
    }

    /**
     * Upserts through the contact store. An existing record for userId gets the new account name
     * and nickname and is updated. Otherwise a new record with only those three fields is saved.
     * The boolean comes from whichever store call ran.
     */
    @Override
    public boolean verifyUser(int userId, String accountName, String nickName) {
        UserInfoVo user = StoreProvider.getContactStore().getUserInfo(userId);

        if (user != null) {
            user.setUserId(userId);
            user.setUserName(accountName);
            user.setNickName(nickName);

            return StoreProvider.getContactStore().updateUserInfo(user);
        } else {
            user = new UserInfoVo();
            user.setUserId(userId);
            user.setUserName(accountName);
            user.setNickName(nickName);
            return StoreProvider.getContactStore().saveUserInfo(user);
        }
    }

    /**
     * Hands the whole list to the contact store's bulk save and returns its result. No null or
     * empty check is made here.
     */
    @Override
    public boolean updateUserInfos(List<UserInfoVo> users) {
        return StoreProvider.getContactStore().saveUserInfos(users);
    }

    /**
     * A null list returns false without touching the store. Null elements are skipped by
     * toUserInfoVo, so an input of three items with one null saves two records. An empty input
     * list still calls the bulk save with an empty list.
     */
    @Override
    public boolean saveUserSimpleInfos(List<UserSimpleInfo> users) {
        if (null == users) {
            return false;
        }
        final List<UserInfoVo> list = new ArrayList<UserInfoVo>();
        for (UserSimpleInfo user : users) {
            UserInfoVo userInfoVo = toUserInfoVo(user);
            if (null != userInfoVo) {
                list.add(userInfoVo);
            }
        }

        return StoreProvider.getContactStore().saveUserInfos(list);
    }

    /**
     * Merges a user into the contact store. When a record with the same id exists, seven profile
     * fields are copied over and the stored userName is kept. When none exists, a new record is
     * built that also takes userName from the input. A null input returns false before any lookup.
     */
    @Override
    public boolean insertUserInfo(UserInfoVo user) {
        if (null == user)
            return false;

        UserInfoVo dbUser = StoreProvider.getContactStore().getUserInfo(user.getUserId());

        if (dbUser != null) {
            dbUser.setNickName(user.getNickName());
            dbUser.setMood(user.getMood());
            dbUser.setMarkName(user.getMarkName());
            dbUser.setOnLineStatus(user.getOnLineStatus());
            dbUser.setPinyin(user.getPinyin());
            dbUser.setRemarkPinyin(user.getRemarkPinyin());
            dbUser.setAvatar(user.getAvatar());

            return StoreProvider.getContactStore().updateUserInfo(dbUser);
        } else {
            dbUser = new UserInfoVo();
            dbUser.setUserId(user.getUserId());
            dbUser.setUserName(user.getUserName());
            dbUser.setNickName(user.getNickName());
            dbUser.setMood(user.getMood());
            dbUser.setMarkName(user.getMarkName());
            dbUser.setOnLineStatus(user.getOnLineStatus());
            dbUser.setPinyin(user.getPinyin());
            dbUser.setRemarkPinyin(user.getRemarkPinyin());
            dbUser.setAvatar(user.getAvatar());

            return StoreProvider.getContactStore().saveUserInfo(dbUser);
        }
    }

    /**
     * Changes only the nickname of a stored user and saves the whole record back. A user who is
     * not yet in the store is logged and left alone, so this never creates records.
     */
    @Override
    public void updateUserField(int userId, String nickName) {
        UserInfoVo userInfoVo = getUserInfoFromDb(userId);
        if (null == userInfoVo) {
            Logger.debug("TEST", "user is not in db");
            return;
        }

        userInfoVo.setNickName(nickName);
        saveUserInfoToDb(userInfoVo);
    }

    /**
     * Loads the stored user and writes the second argument into the mood field, then saves.
     * Missing users are logged and skipped, as in updateUserField.
     */
    @Override
    public void setUserName(int userId, String nickName) {
        UserInfoVo userInfoVo = getUserInfoFromDb(userId);
        if (null == userInfoVo) {
            Logger.debug("TEST", "user is not in db");
            return;
        }

        userInfoVo.setMood(nickName);
        saveUserInfoToDb(userInfoVo);
    }

    /**
     * Submits an empty count request with no callback. Any reply is handled outside this method.
     */
    @Override
    public void init() {
        final FlowerCountPacket.FlowerCountRequest.Builder builder = FlowerCountPacket.FlowerCountRequest.newBuilder();
        ApiFactory.getInstance().getOrderApi().submit(builder.build());
    }

    /**
     * Forwards the count from the response to the caller on success, and the error code and
     * message unchanged on failure.
     */
    @Override
    public void fetchUserCount(final ResultCallback<Integer> callback) {
        ApiFactory.getInstance().getOrderApi().fetchCount(new ErrorResultCallback<FlowerCountPacket.FlowerCountResponse>() {
            @Override
            public void onSuccess(FlowerCountPacket.FlowerCountResponse response) {
                callback.onSuccess(response.getCount());
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Stores the setting value, then tells stranger-message observers whether it is positive. For
     * example, a value of 1 notifies true, and 0 or a negative value notifies false. A null packet
     * is ignored.
     */
    @Override
    public void onSettingPacket(FlowerCountPacket.SettingPacket info) {
        if (null == info) {
            return;
        }

        ServiceLocator.getInstance().getSubscribeRepository().setSettingShake(info.getValue());
        ServiceLocator.getInstance().getTaskRepository().getStrangerMsgSubject().notifyObservers(info.getValue() > 0);
    }

    /**
     * Delegates the batch lookup to the contact store. The ids arrive as strings and the returned
     * map is keyed by integer id.
     */
    @Override
    public Map<Integer, UserInfoVo> getUserInfoMap(List<String> userIds) {
        return StoreProvider.getContactStore().getUserInfoMap(userIds);
    }

    /**
     * Queries setting type 1 for the given user. The callback's success value is the boolean under
     * the "accept_stranger_msg" key in the response JSON.
     */
    @Override
    public void fetchUserById(int userId, final ResultCallback<Boolean> callback) {
        FlowerCountPacket.SettingQuery.Builder builder = FlowerCountPacket.SettingQuery.newBuilder();
        builder.setUserId(userId);
        builder.setType(1);


        ErrorResultCallback<FlowerCountPacket.AcceptStrangerResponse> errorResultCallback = new ErrorResultCallback<FlowerCountPacket.AcceptStrangerResponse>() {
            @Override
            public void onSuccess(FlowerCountPacket.AcceptStrangerResponse acceptStrangerResponse) {
                // The callback fires only when the JSON is non-empty, the code is 0 and the key is
                // present. A missing key, a non-zero code or a JSON parse error returns without
                // calling the callback, and the parse error is only printed.
                if (acceptStrangerResponse != null && !TextUtils.isEmpty(acceptStrangerResponse.getJson())) {

                    if (acceptStrangerResponse.getCode() == 0) {

                        try {
                            JSONObject jsonObject = new JSONObject(acceptStrangerResponse.getJson());
                            if (jsonObject.has("accept_stranger_msg")) {
                                callback.onSuccess(jsonObject.getBoolean("accept_stranger_msg"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        };
        ApiFactory.getInstance().getOrderApi().query(builder.build(), errorResultCallback);

    }

    /**
     * Returns every user id the contact store holds, as longs.
     */
    @Override
    public Set<Long> getUserIds() {
        return StoreProvider.getContactStore().getAllUserIds();
    }

    /**
     * Sends a nickname change request. The caller hears success only when the server reports
     * success and echoes a non-empty nickname.
     */
    @Override
    public void fetchUserByName(String userName, final ResultCallback<Boolean> callback) {
        FlowerCountPacket.NickNameRequest.Builder builder = FlowerCountPacket.NickNameRequest.newBuilder();
        builder.setNickName(userName);

        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((FlowerCountPacket.NickNameResponse) response);
            }

            private void handleResponse(FlowerCountPacket.NickNameResponse response) {
                // A null response or an empty nickname is only logged. The caller's callback is
                // not invoked on this path.
                if (response == null || TextUtils.isEmpty(response.getNickName())) {
                    Logger.error(logTag, "modify user nickName fail");
                    return;
                }

                if (response.getSuccess()) {
                    callback.onSuccess(response.getSuccess());
                    Logger.debug(logTag, "modify user nickName success");
                } else {
                    // A server-side rejection is reported as code -1 with no message, which
                    // callers can tell apart from transport errors that carry their own code.
                    callback.onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                Logger.debug(logTag, "modify user nickName fail");
                callback.onFailure(errorCode, msg);
            }
        };

        ApiFactory.getInstance().getOrderApi().update(builder.build(), errorResultCallback);
    }

    /**
     * Fetches the server's group mute list and reconciles each local group's notify status against
     * it through syncGroupNotify. A transport failure is only logged.
     */
    @Override
    public void clearUsers() {
        FlowerCountPacket.GroupMuteListRequest.Builder builder = FlowerCountPacket.GroupMuteListRequest.newBuilder();
        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleList((FlowerCountPacket.GroupMuteListResponse) response);
            }

            private void handleList(FlowerCountPacket.GroupMuteListResponse response) {
                if (response == null) {
                    Logger.error(logTag, "request group mute fail");
                    return;
                }

                // The response carries ids as Integers, while syncGroupNotify compares against
                // group ids as Longs, so they are widened first.
                List<Long> userids = toLongList(response.getUserIdsList());
                syncGroupNotify(userids);
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                Logger.debug(logTag, "request group mute fail");
            }
        };

        ApiFactory.getInstance().getOrderApi().fetch(builder.build(), errorResultCallback);
    }

    /**
     * The group id is narrowed to int for the request. For example, 5L passes as 5, and an id
     * beyond the int range wraps. The reply arrives later through onRecentPacket.
     */
    @Override
    public void setUserGroup(int userId, long groupId) {
        FlowerCountPacket.GroupMuteRequest.Builder builder = FlowerCountPacket.GroupMuteRequest.newBuilder();
        builder.setUserId(userId);
        builder.setGroupId((int) groupId);

        ApiFactory.getInstance().getOrderApi().submit(builder.build());
    }

    /**
     * Handles the server's answer to a group mute request. Status 1 maps to notify status -1 and
     * status 2 maps to 1. Any other status still notifies observers, and the group is saved
     * without changing its notify status. An unsuccessful answer notifies observers with 3.
     */
    @Override
    public void onRecentPacket(final FlowerCountPacket.GroupMuteResponse info) {
        if (info == null) {
            Logger.error(logTag, "set group mute fail");
            return;
        }

        if (info.getSuccess()) {
            final int status = info.getStatus();

            ServiceLocator.getInstance().getTaskRepository().getGroupMuteSubject().notifyObservers(status);
            GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(info.getGroupId());
            // The cached group is used directly only when it exists and supportFull() is true.
            // Otherwise the group is fetched asynchronously and the same status mapping, group
            // save, conversation update and refresh run in the fetch callback. A fetch failure is
            // dropped silently.
            if (null != group && group.supportFull()) {
                if (1 == status) {
                    group.setNotifyStatus(-1);
                } else if (2 == status) {
                    group.setNotifyStatus(1);
                }

                ServiceLocator.getInstance().getSearchRepository().updateGroup(group);
                // Updates the group-chat conversation for this group so its list entry reflects
                // the new mute setting before the subscription view is refreshed.
                ServiceLocator.getInstance().getOrderRepository().updateConversation(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), info.getGroupId());
                ServiceLocator.getInstance().getSubscribeRepository().refresh();
            } else {
                ServiceLocator.getInstance().getLogRepository().fetchGroup(info.getGroupId(), new ResultCallback<GroupVo>() {
                    @Override
                    public void onSuccess(GroupVo group) {
                        if (null != group) {
                            if (1 == status) {
                                group.setNotifyStatus(-1);
                            } else if (2 == status) {
                                group.setNotifyStatus(1);
                            }

                            ServiceLocator.getInstance().getSearchRepository().updateGroup(group);
                            ServiceLocator.getInstance().getOrderRepository().updateConversation(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), info.getGroupId());
                            ServiceLocator.getInstance().getSubscribeRepository().refresh();
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String msg) {

                    }
                });

            }
        } else {
            ServiceLocator.getInstance().getTaskRepository().getGroupMuteSubject().notifyObservers(3);
        }
    }

    /**
     * Sends a mute request for one group, wrapped with the group id, and handles the reply through
     * its microphone-status extension. The callback argument is never called here; results go out
     * only through the group mute subject.
     */
    @Override
    public void fetchUserStatus(final long groupId, boolean isEnable, final ResultCallback<Boolean> callback) {
        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleMute((PacketBase.GroupResponse) response);
            }

            private void handleMute(PacketBase.GroupResponse response) {
                Logger.debug(logTag, "set mute response");
                if (response != null && response.hasExtension(PacketTGroup.MIC_STATUS_EXT)) {
                    PacketTGroup.MicStatus micStatus = response.getExtension(PacketTGroup.MIC_STATUS_EXT);
                    Logger.debug(logTag, "startGroupActiveByOnMic:" + micStatus.getCode());
                    // Code 0 means success. An enabled flag gives status 1, saved as notify -1,
                    // and a disabled flag gives status 2, saved as notify 1. A non-zero code
                    // publishes 3, as a transport failure does. Unlike onRecentPacket, a group
                    // missing from the cache is not fetched.
                    if (micStatus.getCode() == 0) {
                        int status = 0;
                        if (micStatus.getEnabled()) {
                            status = 1;
                        } else {
                            status = 2;
                        }

                        ServiceLocator.getInstance().getTaskRepository().getGroupMuteSubject().notifyObservers(status);
                        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
                        if (null != group) {
                            if (1 == status) {
                                group.setNotifyStatus(-1);
                            } else if (2 == status) {
                                group.setNotifyStatus(1);
                            }
                            ServiceLocator.getInstance().getSearchRepository().updateGroup(group);
                        }
                    } else {
                        ServiceLocator.getInstance().getTaskRepository().getGroupMuteSubject().notifyObservers(3);
                    }
                } else {
                    Logger.error(logTag, "set group mute fail");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                ServiceLocator.getInstance().getTaskRepository().getGroupMuteSubject().notifyObservers(3);
            }
        };

        PacketTGroup.MuteRequest.Builder builder = PacketTGroup.MuteRequest.newBuilder();
        builder.setEnabled(isEnable);

        // The group id is narrowed to int for the wrapper, with the same wrap-around past the int
        // range as in setUserGroup.
        PacketBase.IdPacket extPacket = PacketBuilders.wrapWithId((int) groupId, PacketTGroup.MUTE_EXT, builder.build());
        ApiFactory.getInstance().getOrderApi().post(extPacket, errorResultCallback);
    }

    /**
     * Asks the server for the subscription list of the plist booking type and reads the red-dot
     * flag from the reply. When the flag is set, the preference is marked for the current user and
     * a MY_SUBSCRIBE red dot refresh is triggered. A false flag leaves the preference untouched.
     */
    @Override
    public void release() {
        PacketUser.SubscribeListRequest.Builder builder = PacketUser.SubscribeListRequest.newBuilder();
        builder.setType(BookingType.BOOKING_TYPE_PLIST.getType());
        PacketBase.Request request = PacketBuilders.buildRequest(PacketUser.SUBSCRIBE_LIST_REQ, builder.build());
        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleRedDot((PacketBase.Response) response);
            }

            private void handleRedDot(PacketBase.Response response) {
                // The reply is read as a red-dot extension without first checking that the
                // extension is present.
                PacketUser.SubscribeRedDotResponse subscribeRedDotRsp = response.getExtension(PacketUser.SUBSCRIBE_RED_DOT_RSP);
                Logger.info("my subscribe red dot ： " + subscribeRedDotRsp.getRedDot());
                if (subscribeRedDotRsp.getRedDot()) {
                    PreferenceStore.getInstance().setMySubscribe(AccountLoginManager.getInstance().getUserId(), true);
                    RedDotVo vo = new RedDotVo();
                    vo.setType(RedDotVo.TYPE.MY_SUBSCRIBE);
                    ServiceLocator.getInstance().getSubscribeRepository().refresh(vo);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                Logger.info("check my subscribe red dot failed : " + errorCode + "|" + msg);
            }
        };

        ApiFactory.getInstance().getOrderApi().update(request, errorResultCallback);
    }

    /**
     * Same red-dot check as release, but for the mclist booking type. Either request alone can set
     * the MY_SUBSCRIBE red dot, and neither ever clears it.
     */
    @Override
    public void refresh() {
        PacketUser.SubscribeListRequest.Builder builder = PacketUser.SubscribeListRequest.newBuilder();
        builder.setType(BookingType.BOOKING_TYPE_MCLIST.getType());
        PacketBase.Request request = PacketBuilders.buildRequest(PacketUser.SUBSCRIBE_LIST_REQ, builder.build());

        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleRedDot((PacketBase.Response) response);
            }

            private void handleRedDot(PacketBase.Response response) {
                PacketUser.SubscribeRedDotResponse subscribeRedDotRsp = response.getExtension(PacketUser.SUBSCRIBE_RED_DOT_RSP);
                Logger.info("my subscribe red dot ： " + subscribeRedDotRsp.getRedDot());
                if (subscribeRedDotRsp.getRedDot()) {
                    PreferenceStore.getInstance().setMySubscribe(AccountLoginManager.getInstance().getUserId(), true);
                    RedDotVo vo = new RedDotVo();
                    vo.setType(RedDotVo.TYPE.MY_SUBSCRIBE);
                    ServiceLocator.getInstance().getSubscribeRepository().refresh(vo);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                Logger.info("check my subscribe red dot failed : " + errorCode + "|" + msg);
            }
        };

        ApiFactory.getInstance().getOrderApi().update(request, errorResultCallback);
    }

    /**
     * A subscription-update push always sets the my-subscribe preference for the current user and
     * refreshes the MY_SUBSCRIBE red dot, whatever its type field says. The type is only logged.
     */
    @Override
    public void onPacketB(PacketBase.Push push) {
        PacketUser.SubscribeUpdateNotify subscribeUpdateNotify = push.getExtension(PacketUser.SUBSCRIBE_UPDATE_NOTIFY);
        Logger.info("is my subscribe list update：true;  type:  " + subscribeUpdateNotify.getType());
        PreferenceStore.getInstance().setMySubscribe(AccountLoginManager.getInstance().getUserId(), true);
        RedDotVo vo = new RedDotVo();
        vo.setType(RedDotVo.TYPE.MY_SUBSCRIBE);
        ServiceLocator.getInstance().getSubscribeRepository().refresh(vo);
    }


    /**
     * Reconciles each local group's notify status with the server's mute id list, where -1 marks a
     * group in the list and 1 a group not in it. A group already in its matching state is skipped,
     * and a mismatched one is rewritten through updateGroupNotify. If groups g1 (-1, in list) and
     * g2 (1, in list) exist, only g2 changes, to -1. A null group list from the repository ends
     * the sync early.
     */
    private void syncGroupNotify(List<Long> userIds) {
        boolean isNotify = false;
        List<GroupVo> groups = ServiceLocator.getInstance().getSearchRepository().getGroups();
        int userId = AccountLoginManager.getInstance().getUserId();
        if (null == groups) {
            return;
        }
        // On the first sync for this user, a group absent from the list whose status is -1 is
        // written straight back to 1 through the search repository, and this does not count
        // towards the refresh below. The first-sync flag is cleared afterwards, so later calls
        // take the else branch.
        if (UserPreferences.getInstance().isFirstSyncGroupMute(userId)) {
            // first sync: local mutes that the server does not report are cleared
            for (int i = 0; i < groups.size(); i++) {
                GroupVo group = groups.get(i);
                if (!userIds.contains(group.getGroupId())) {
                    if (group.getNotifyStatus() == -1) {
                        ServiceLocator.getInstance().getSearchRepository().updateGroupNotify(1, group.getGroupId());
                    }
                } else if ((userIds.contains(group.getGroupId()) && group.getNotifyStatus() == -1)
                        || !userIds.contains(group.getGroupId()) && group.getNotifyStatus() != -1) {
                    continue;
                } else {
                    updateGroupNotify(group.getGroupId(), userIds.contains(group.getGroupId()));
                    isNotify = true;
                }
            }

            UserPreferences.getInstance().setFirstSyncGroupMute(userId, false);
        } else {
            // In later syncs both kinds of mismatch are fixed through updateGroupNotify: a listed
            // group not at -1 becomes -1, and an unlisted group at -1 becomes 1. For example, an
            // unlisted group at 1 is left as it is.
            for (int i = 0; i < groups.size(); i++) {
                GroupVo group = groups.get(i);
                if ((userIds.contains(group.getGroupId()) && group.getNotifyStatus() == -1)
                        || !userIds.contains(group.getGroupId()) && group.getNotifyStatus() != -1) {
                    continue;
                } else {
                    updateGroupNotify(group.getGroupId(), userIds.contains(group.getGroupId()));
                    isNotify = true;
                }
            }
        }

        // A single refresh covers the whole batch, and it runs only when at least one group went
        // through updateGroupNotify.
        if (isNotify) {
            ServiceLocator.getInstance().getSubscribeRepository().refresh(true);
        }
    }

    /**
     * Copies each Integer into a Long in order. An empty input gives an empty list.
     */
    private List<Long> toLongList(List<Integer> list) {
        List<Long> userIdList = new ArrayList<Long>();
        for (int i = 0; i < list.size(); i++) {
            userIdList.add(Long.valueOf(list.get(i)));
        }

        return userIdList;
    }

    /**
     * Sets notify status -1 when bIsNotify is true and 1 otherwise, then saves the group. A cached
     * group is used only when supportFull() holds. Otherwise the group is fetched and updated
     * asynchronously, and a fetch failure leaves it unchanged with no log.
     */
    private void updateGroupNotify(final long groupId, final boolean bIsNotify) {
        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        if (null != group && group.supportFull()) {
            if (bIsNotify) {
                group.setNotifyStatus(-1);
            } else {
                group.setNotifyStatus(1);
            }

            ServiceLocator.getInstance().getSearchRepository().updateGroup(group);
        } else {
            ServiceLocator.getInstance().getLogRepository().fetchGroup(groupId, new ResultCallback<GroupVo>() {
                @Override
                public void onSuccess(GroupVo group) {
                    if (null != group) {
                        if (bIsNotify) {
                            group.setNotifyStatus(-1);
                        } else {
                            group.setNotifyStatus(1);
                        }

                        ServiceLocator.getInstance().getSearchRepository().updateGroup(group);
                    }
                }

                @Override
                public void onFailure(Integer errorCode, String msg) {
                }
            });

        }
    }

    /**
     * Both helpers open the search store for the currently logged-in account, so they must run
     * after login to reach the right user's data.
     */
    private UserInfoVo getUserInfoFromDb(int userId) {
        Application application = AppEnvironment.getInstance().getApplication();
        String accountId = String.valueOf(AccountLoginManager.getInstance().getUserId());

        final UserInfoStore searchDaoDao = DaoFactory.create().getSearchDao(application, accountId);
        return searchDaoDao.getUserInfo(userId);
    }

    private void saveUserInfoToDb(UserInfoVo userInfoVo) {
        Application application = AppEnvironment.getInstance().getApplication();
        String accountId = String.valueOf(AccountLoginManager.getInstance().getUserId());

        final UserInfoStore searchDaoDao = DaoFactory.create().getSearchDao(application, accountId);
        searchDaoDao.saveUserInfo(userInfoVo);
    }

    /**
     * Maps the simple info's id, account and nickname fields into a new record. A null input
     * yields null, and saveUserSimpleInfos drops that element.
     */
    private UserInfoVo toUserInfoVo(UserSimpleInfo user) {
        if (null == user) {
            return null;
        }

        return buildUserInfoVo(user.getId(), user.getAcc(), user.getNk());
    }

    /**
     * Builds a record with only id, user name and nickname set. Every other field is left at its
     * default.
     */
    private UserInfoVo buildUserInfoVo(int userId, String userName, String nickName) {
        UserInfoVo user = new UserInfoVo();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setNickName(nickName);
        return user;
    }

    /**
     * Forwards the unread count. The reply object is cast to Integer, so any other reply type
     * would throw inside the success handler.
     */
    @Override
    public void fetchUnread(final ResultCallback<Integer> callback) {
        ApiFactory.getInstance().getOrderApi().fetchUnreadCount(new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUnread((Integer) response);
            }

            private void handleUnread(Integer response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Requests the level for the given id and forwards the Integer reply or the failure unchanged.
     */
    @Override
    public void fetchUserLevel(int id, final ResultCallback<Integer> callback) {
        ApiFactory.getInstance().getOrderApi().requestUserLevel(id, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleLevel((Integer) response);
            }

            private void handleLevel(Integer response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Calls requestMyStickers with the module, shelf and level arguments and passes the sticker
     * response straight through.
     */
    @Override
    public void fetchUserDetail(int module, int shelf, int level, final ResultCallback<PacketUser.UserInfoMyStickersRsp> callback) {
        ApiFactory.getInstance().getOrderApi().requestMyStickers(module, shelf, level, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleDetail((PacketUser.UserInfoMyStickersRsp) response);
            }

            private void handleDetail(PacketUser.UserInfoMyStickersRsp response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Calls deleteStickers with the given id list. The callback receives the Boolean reply as is.
     */
    @Override
    public void fetchUsers(List<Integer> users, final ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getOrderApi().deleteStickers(users, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((Boolean) response);
            }

            private void handleResult(Boolean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Calls addSticker with the id, status and remark, and forwards the Boolean reply or the
     * failure unchanged.
     */
    @Override
    public void fetchUserMessage(int userId, int status, String remark, final ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getOrderApi().addSticker(userId, status, remark, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((Boolean) response);
            }

            private void handleResult(Boolean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Both user packet handlers only republish the packet on the event bus, leaving all processing
     * to its subscribers.
     */
    @Override
    public void onUserInfoPacket(PacketUser.UserInfoPacket response) {
        EventBus.getInstance().post(response);
    }

    @Override
    public void onUserPacket(PacketUser.UserPacket response) {
        EventBus.getInstance().post(response);
    }

    /**
     * Fetches the server's pinned-conversation list and replaces local conversation data with it.
     * Every item becomes a conversation flagged as pinned (top flag 1), and the new flag is copied
     * only when the item carries it.
     */
    @Override
    public void destroy() {
        PacketUser.StickyListRequest.Builder builder = PacketUser.StickyListRequest.newBuilder();

        PacketBase.Request request = PacketBuilders.buildRequest(PacketUser.STICKY_LIST_REQ, builder.build());

        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleList((PacketBase.Response) response);
            }

            private void handleList(PacketBase.Response response) {
                if (response != null && response.hasExtension(PacketUser.STICKY_LIST_RSP)) {
                    PacketUser.MyStickySessionResponse rsp = response.getExtension(PacketUser.STICKY_LIST_RSP);
                    if (rsp == null || rsp.getItemsList() == null) {
                        Logger.error(logTag, "the response content is null");
                        return;
                    }
                    List<ConversationVo> messageList = new ArrayList<ConversationVo>();

                    for (PacketUser.MyStickySessionResponse.SessionItem item : rsp.getItemsList()) {
                        ConversationVo message = new ConversationVo();
                        message.setNeedUpdateTopMessageFlag(true);
                        message.setTopMessageFlag(1);
                        Logger.debug(logTag, "UserInfoMyStickySessionRsp.SessionItem.hasIsNew :: " + item.hasIsNew());
                        Logger.debug(logTag, "UserInfoMyStickySessionRsp.SessionItem.getIsNew :: " + item.getIsNew());
                        if (item.hasIsNew()) {
                            message.setNeedUpdateNew(true);
                            message.setNew(item.getIsNew());
                        }
                        message.setSubjectId(item.getSubjectId());
                        // Items whose status is not 1, 2 or 3 are logged and dropped, so they are
                        // not part of the saved set.
                        if (setConversationDomain(message, item.getStatus())) {
                            messageList.add(message);
                        } else {
                            Logger.error(logTag, "unknown status " + item.getStatus());
                        }
                    }
                    // The order repository is cleared before saving, so the server list replaces
                    // local conversations rather than being merged with them. An empty item list
                    // still clears. A missing extension or a transport failure leaves local data
                    // untouched.
                    ServiceLocator.getInstance().getOrderRepository().clear();
                    ServiceLocator.getInstance().getOrderRepository().saveConversations(messageList);
                    ServiceLocator.getInstance().getSubscribeRepository().refresh();
                } else {
                    Logger.error(logTag, "the response result is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                Logger.error(logTag, "result = " + errorCode + "; resultMsg = " + msg);
            }
        };

        ApiFactory.getInstance().getOrderApi().fetch(request, errorResultCallback);
    }

    /**
     * Asks the server to pin one conversation. The category is converted with toCategoryType and
     * the id is narrowed to int. The callback may be null, and every path checks it first.
     */
    @Override
    public void fetchCategoryMessages(MessageVo.CATEGORY type, long id, final ResultCallback<Boolean> callback) {
        PacketUser.StickyAddRequest.Builder builder = PacketUser.StickyAddRequest.newBuilder();
        builder.setId((int) id);
        builder.setCategory(toCategoryType(type));

        PacketBase.Request request = PacketBuilders.buildRequest(PacketUser.STICKY_ADD_REQ, builder.build());

        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((PacketBase.Response) response);
            }

            private void handleResponse(PacketBase.Response response) {
                if (response != null && response.hasExtension(PacketUser.STICKY_ADD_RSP)) {
                    if (null != callback) {
                        callback.onSuccess(true);
                    }
                } else {
                    if (null != callback) {
                        // A reply without the add extension is reported as code 10000, which keeps
                        // it apart from the 10001 used by the cancel request.
                        callback.onFailure(10000, "response is null");
                    }
                    Logger.error(logTag, "the response result is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                if (null != callback) {
                    callback.onFailure(errorCode, msg);
                }
                Logger.error(logTag, "result = " + errorCode + "; resultMsg = " + msg);
            }
        };

        ApiFactory.getInstance().getOrderApi().request(request, errorResultCallback);
    }

    /**
     * Handles a server push that pins a conversation. Only a conversation that already exists
     * locally is updated, with top flag 1, the current local time and the optional new flag. It
     * then refreshes the subscription view and sends a group refresh for the subject id.
     */
    @Override
    public void onPacketE(PacketBase.Push push) {
        PacketUser.StickyPushNotify info = push.getExtension(PacketUser.STICKY_PUSH_NOTIFY);
        if (null != info) {
            ConversationVo message = new ConversationVo();
            message.setNeedUpdateTopMessageFlag(true);
            message.setOperateTime(PreferenceStore.getInstance().getCurrentLocalTime());
            message.setTopMessageFlag(1);
            message.setSubjectId(info.getSubjectId());
            Logger.debug(logTag, "UserInfoMyStickySessionRsp.SessionItem.hasIsNew :: " + info.hasIsNew());
            Logger.debug(logTag, "UserInfoMyStickySessionRsp.SessionItem.getIsNew :: " + info.getIsNew());
            if (info.hasIsNew()) {
                message.setNeedUpdateNew(true);
                message.setNew(info.getIsNew());
            }

            // setConversationDomain fills in category and domain from the status, and those values
            // plus the subject id are the key hasConversation uses to find the stored row. For
            // example, status 2 looks up GroupChat with the Group domain.
            if (setConversationDomain(message, info.getStatus())) {
                // conversation exist in database
                if (hasConversation(message.getCategory().getValue(), message.getSubjectId(), message.getSubjectDomain().getValue())) {
                    ServiceLocator.getInstance().getOrderRepository().updateConversation(message);
                    ServiceLocator.getInstance().getSubscribeRepository().refresh();

                    GroupNotifyInfo groupInfo = new GroupNotifyInfo();
                    groupInfo.setGroupId(message.getSubjectId());
                    groupInfo.setNotifyType(GroupNotifyInfo.NotifyType.Refresh);
                    ServiceLocator.getInstance().getTaskRepository().refreshGroup(groupInfo);

                } else {
                    Logger.debug(logTag, "conversation not exist in database");
                }
            } else {
                Logger.error(logTag, "unknown status " + info.getStatus());
            }
        } else {
            Logger.error(logTag, "the response result is null");
        }
    }

    /**
     * Asks the server to unpin one conversation. This mirrors fetchCategoryMessages, but uses the
     * cancel request, posts instead of requests, and reports a missing extension as code 10001.
     */
    @Override
    public void fetchMessageCategory(MessageVo.CATEGORY type, long id, final ResultCallback<Boolean> callback) {
        PacketUser.StickyCancelRequest.Builder builder = PacketUser.StickyCancelRequest.newBuilder();
        builder.setId((int) id);
        builder.setCategory(toCategoryType(type));
        PacketBase.Request request = PacketBuilders.buildRequest(PacketUser.STICKY_CANCEL_REQ, builder.build());

        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((PacketBase.Response) response);
            }

            private void handleResponse(PacketBase.Response response) {
                if (response != null && response.hasExtension(PacketUser.STICKY_CANCEL_RSP)) {
                    if (null != callback)
                        callback.onSuccess(true);
                } else {
                    if (null != callback)
                        callback.onFailure(10001, "response is null");

                    Logger.error(logTag, "the response result is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                if (null != callback) {
                    callback.onFailure(errorCode, msg);
                }
                Logger.error(logTag, "result = " + errorCode + "; resultMsg = " + msg);
            }
        };

        ApiFactory.getInstance().getOrderApi().post(request, errorResultCallback);

    }

    /**
     * Handles an unpin push. The stored conversation is loaded, its top flag set to 0, its new
     * flag cleared and its operate time stamped, then saved. Followed by the same subscription and
     * group refreshes as the pin push. A conversation that is not stored locally is only logged.
     */
    @Override
    public void onPacketC(PacketBase.Push push) {
        PacketUser.StickyCancelNotify info = push.getExtension(PacketUser.STICKY_CANCEL_NOTIFY);
        if (null != info) {
            ConversationVo message = new ConversationVo();
            message.setSubjectId(info.getSubjectId());
            if (setConversationDomain(message, info.getStatus())) {
                ConversationVo conversationVo = ServiceLocator.getInstance().getOrderRepository().findConversation(message.getCategory().getValue(), message.getSubjectId(), message.getSubjectDomain().getValue());
                if (null != conversationVo) {
                    conversationVo.setNeedUpdateTopMessageFlag(true);
                    conversationVo.setOperateTime(PreferenceStore.getInstance().getCurrentLocalTime());
                    conversationVo.setTopMessageFlag(0);
                    conversationVo.setSubjectId(info.getSubjectId());
                    conversationVo.setNeedUpdateNew(true);
                    conversationVo.setNew(false);
                    ServiceLocator.getInstance().getOrderRepository().updateConversation(conversationVo);
                    ServiceLocator.getInstance().getSubscribeRepository().refresh();
                    GroupNotifyInfo groupInfo = new GroupNotifyInfo();
                    groupInfo.setGroupId(conversationVo.getSubjectId());
                    groupInfo.setNotifyType(GroupNotifyInfo.NotifyType.Refresh);
                    ServiceLocator.getInstance().getTaskRepository().refreshGroup(groupInfo);

                } else {
                    Logger.debug(logTag, "conversation not exist in database");
                }
            } else {
                Logger.error(logTag, "unknown status " + info.getStatus());
            }
        } else {
            Logger.error(logTag, "the response result is null");
        }

    }

    /**
     * Handles a sticker-message push. An existing conversation's new flag is set to the push
     * result and its operate time stamped. The pinned flag is left alone, and only the
     * subscription view is refreshed, without a group refresh.
     */
    @Override
    public void onPacketD(PacketBase.Push push) {
        Logger.debug(logTag, "UserProxyImpl --> notifyStickerMessage --> ");
        PacketUser.StickerMessageNotify info = push.getExtension(PacketUser.STICKER_MSG_NOTIFY);
        if (null != info) {
            Logger.debug(logTag, "UserProxyImpl --> notifyStickerMessage --> result :: " + info.getResult());
            ConversationVo message = new ConversationVo();
            message.setNeedUpdateNew(true);
            message.setNew(info.getResult());
            message.setOperateTime(PreferenceStore.getInstance().getCurrentLocalTime());
            message.setSubjectId(info.getSubjectId());
            if (setConversationDomain(message, info.getStatus())) {
                // conversation exist in database
                if (hasConversation(message.getCategory().getValue(), message.getSubjectId(), message.getSubjectDomain().getValue())) {
                    ServiceLocator.getInstance().getOrderRepository().updateConversation(message);
                    ServiceLocator.getInstance().getSubscribeRepository().refresh();
                } else {
                    Logger.debug(logTag, "conversation not exist in database");
                }
            } else {
                Logger.error(logTag, "unknown status " + info.getStatus());
            }
        } else {
            Logger.error(logTag, "the response result is null");
        }
    }

    /**
     * Sends the stranger-message flag and returns the server's resulting value through the
     * callback.
     */
    @Override
    public void fetchOnline(boolean type, final ResultCallback<Boolean> callback) {
        FlowerCountPacket.MessageStrangeRequest.Builder builder = FlowerCountPacket.MessageStrangeRequest.newBuilder();
        builder.setFlag(type);
        ResponseCallback responseCallback = new ResponseCallback<FlowerCountPacket.MessageStrangeResponse>() {
            @Override
            public void onSuccess(FlowerCountPacket.MessageStrangeResponse response) {
                if (response == null) {
                    Logger.error(logTag, "set message strange fail");
                    return;
                }

                // A successful response passes its value to the callback. An unsuccessful response
                // is reported as failure code -1 with no message, and a transport failure is
                // passed on.
                if (response.getSuccess()) {
                    callback.onSuccess(response.getValue());
                } else {
                    callback.onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                Logger.debug(logTag, "set message strange fail");
                callback.onFailure(errorCode, msg);
            }
        };

        ApiFactory.getInstance().getOrderApi().fetch(builder.build(), responseCallback);
    }

    /**
     * Loads up to 500 recent items from the server and sorts them by type: 1 buddy, 2 patch group,
     * 3 study account id. Any other type is only logged. With a callback, the sorted result goes
     * to it. With a null callback, the lists are written straight to the buddy, group and
     * official-account repositories. isFlowerIds is used only on that null-callback path.
     */
    @Override
    public void fetchRecentList(final boolean isFlowerIds, final ResultCallback<UserRecentListVo> callback) {
        PacketUser.RecentListRequest.Builder builder = PacketUser.RecentListRequest.newBuilder();
        builder.setCount(500);
        builder.setFlag(true);
        PacketBase.Request request = PacketBuilders.buildRequest(PacketUser.RECENT_LIST_REQ, builder.build());
        ErrorResultCallback errorResultCallback = new ErrorResultCallback<PacketBase.Response>() {
            @Override
            public void onSuccess(PacketBase.Response response) {
                if (response != null && response.hasExtension(PacketUser.RECENT_LIST_RSP)) {
                    PacketUser.RecentListResponse info = response.getExtension(PacketUser.RECENT_LIST_RSP);
                    if (info != null) {
                        List<PacketUser.RecentListResponse.RecentItem> items = info.getItemsList();
                        // An empty item list still succeeds with an empty result object. With a
                        // null callback, nothing is written to the repositories on this path.
                        if (CollectionUtils.isEmpty(items)) {
                            if (callback != null) {
                                UserRecentListVo vo = new UserRecentListVo();
                                callback.onSuccess(vo);
                            }
                            return;
                        }

                        List<BuddyListInfo> friendList = new ArrayList<>();
                        List<PatchGroupVo> groupList = new ArrayList<>();
                        HashSet<Integer> studyAccountIds = new HashSet<>();

                        for (PacketUser.RecentListResponse.RecentItem item : items) {
                            int type = item.getType();
                            if (type == 1) {
                                BuddyListInfo friend = new BuddyListInfo();
                                friend.setBuddyId(item.getId());
                                // Multiplying by 1000L does the arithmetic in long. A large int
                                // time cannot overflow, and 1700000000 becomes 1700000000000.
                                friend.setTime(item.getTime() * 1000L);
                                friend.setSerVersion(item.getLiteVer());
                                friend.setSerVersionFull(item.getVer());
                                friendList.add(friend);
                            } else if (type == 2) {
                                PatchGroupVo group = new PatchGroupVo();
                                group.setGroupId(item.getId());
                                group.setLiteVer(item.getLiteVer());
                                group.setVer(item.getVer());
                                group.setTime(item.getTime() * 1000L);
                                groupList.add(group);
                            } else if (type == 3) {
                                // A HashSet is used for study accounts, so an id repeated in the
                                // list is kept once, while buddies and groups keep every entry.
                                studyAccountIds.add(item.getId());
                            }
                            Logger.debug(logTag, String.format("recent:%d,id:%s", item.getType(),
                                    item.getId()));
                        }

                        UserRecentListVo vo = new UserRecentListVo();
                        vo.setBuddyList(friendList);
                        vo.setPatchGroupVoList(groupList);
                        vo.setStudyAccountIdList(studyAccountIds);
                        if (null != callback) {
                            callback.onSuccess(vo);
                        } else {
                            ServiceLocator.getInstance().getFollowRepository().replaceBuddyList(friendList);
                            ServiceLocator.getInstance().getDeviceRepository().saveGroups(groupList, null);
                            ServiceLocator.getInstance().getNoticeRepository().refreshOfficialAccountList(isFlowerIds, studyAccountIds, null);
                        }

                    }
                } else {
                    // A missing recent-list extension is only logged. The caller's callback is not
                    // told on this path, unlike a transport failure.
                    Logger.error(logTag, "the response result is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                Logger.error(logTag, "result = " + errorCode + "; resultMsg = " + msg);
                if (null != callback) {
                    callback.onFailure(errorCode, msg);
                }
            }

        };
        ApiFactory.getInstance().getOrderApi().loadRecent(request, errorResultCallback);
    }

    @Override
    public void onPacket(PacketBase.Push push) {

    }

    /**
     * Sends the three status values as the first, second and third fields. The reply is only
     * checked for logging, and no caller is told the outcome.
     */
    @Override
    public void updateUserState(int state, int status, int ver) {
        PacketUser.SetStatusRequest.Builder builder = PacketUser.SetStatusRequest.newBuilder();

        builder.setFirst(state);
        builder.setSecond(status);
        builder.setThird(ver);

        PacketBase.Request request = PacketBuilders.buildRequest(PacketUser.SET_STATUS_REQ, builder.build());
        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((PacketBase.Response) response);
            }

            private void handleResponse(PacketBase.Response response) {
                if (response != null && response.hasExtension(PacketUser.SET_STATUS_RSP)) {
                    // Do Nothing
                } else {
                    Logger.error(logTag, "the response result is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                Logger.error(logTag, "result = " + errorCode + "; resultMsg = " + msg);
            }
        };

        ApiFactory.getInstance().getOrderApi().sync(request, errorResultCallback);
    }

    @Override
    public void sendPacket(PacketBase.Push push) {
        PacketUser.RecentPushNotify info = push.getExtension(PacketUser.RECENT_PUSH_NOTIFY);

    }

    /**
     * Sends the given recent items, each reduced to id and type. A null or empty list returns at
     * once without calling the callback. Success is reported as true only when the reply status is
     * 0, for example status 2 gives onSuccess(false).
     */
    @Override
    public void fetchRecentItems(List<RecentListItemVo> list, final ResultCallback<Boolean> callback) {
        if (list == null || list.size() == 0) {
            return;
        }

        PacketUser.RecentSetRequest.Builder builder = PacketUser.RecentSetRequest.newBuilder();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            RecentListItemVo item = list.get(i);
            PacketUser.RecentSetRequest.RecentSetItem.Builder itemBuilder = PacketUser.RecentSetRequest.RecentSetItem.newBuilder();
            itemBuilder.setId(item.getId());
            itemBuilder.setType(item.getType());
            builder.addItems(itemBuilder);
        }

        PacketBase.Request request = PacketBuilders.buildRequest(PacketUser.RECENT_SET_REQ, builder.build());
        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((PacketBase.Response) response);
            }

            private void handleResponse(PacketBase.Response response) {
                // When the status extension is missing, or the parsed status is null, the callback
                // is not called.
                if (response != null && response.hasExtension(PacketUser.RECENT_STATUS_RSP)) {
                    PacketUser.RecentStatusResponse packetStatus = response.getExtension(PacketUser.RECENT_STATUS_RSP);
                    if (packetStatus != null) {
                        if (null != callback) {
                            callback.onSuccess(packetStatus.getStatus() == 0);
                        }
                    }
                } else {
                    Logger.error(logTag, "the response result is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, final String msg) {
                Logger.error(logTag, "result = " + errorCode + "; resultMsg = " + msg);
                if (null != callback) {
                    callback.onFailure(errorCode, msg);
                }
            }
        };

        ApiFactory.getInstance().getOrderApi().saveRecent(request, errorResultCallback);
    }

    /**
     * Rebuilds buddy, group and official-account data. When logged in, a recent-list source is
     * concatenated with the conversation query, and the last recent list seen is applied when both
     * sources finish. With isFoce true the source is the locally cached recent list. Otherwise it
     * is the network list.
     */
    @Override
    public void fetchFlagged(final boolean isFoce, final ResultCallback<Boolean> callback) {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            if (isFoce) {
                // concat subscribes to the conversation query only after the recent source
                // completes. Both sources complete without emitting on failure, so onComplete
                // still runs. The subscriber's stored list stays null if nothing was emitted, and
                // then nothing is applied.
                Observable.concat(createCachedRecentObservable(), createConversationObservable()).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(ExecutorManager.getFixedPoolScheduler()).subscribe(new RecentUserSubscriber<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Only the recent-list emission is kept. The conversation list emitted by
                        // the second source is ignored here.
                        if (o instanceof UserRecentListVo) {
                            setUserRecentList((UserRecentListVo) o);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        UserRecentListVo vo = getUserRecentList();
                        if (vo != null) {
                            ServiceLocator.getInstance().getFollowRepository().replaceBuddyList(vo.getBuddyList());
                            ServiceLocator.getInstance().getDeviceRepository().saveGroups(vo.getPatchGroupVoList(), null);
                            ServiceLocator.getInstance().getNoticeRepository().refreshOfficialAccountList(isFoce, vo.getStudyAccountIdList(), callback);
                        }
                    }
                });
            } else {
                // Same pipeline as the forced branch, with the network fetch as the first source.
                // fetchRecentList receives the false flag.
                Observable.concat(createRecentObservable(isFoce), createConversationObservable()).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(ExecutorManager.getFixedPoolScheduler()).subscribe(new RecentUserSubscriber<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        if (o instanceof UserRecentListVo) {
                            setUserRecentList((UserRecentListVo) o);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        UserRecentListVo vo = getUserRecentList();
                        if (vo != null) {
                            ServiceLocator.getInstance().getFollowRepository().replaceBuddyList(vo.getBuddyList());
                            ServiceLocator.getInstance().getDeviceRepository().saveGroups(vo.getPatchGroupVoList(), null);
                            ServiceLocator.getInstance().getNoticeRepository().refreshOfficialAccountList(isFoce, vo.getStudyAccountIdList(), callback);
                        }
                    }
                });
            }
        } else {
            // When not logged in, the network list is loaded directly. A failure is passed on to
            // the callback.
            fetchRecentList(isFoce, new ResultCallback<UserRecentListVo>() {
                @Override
                public void onSuccess(UserRecentListVo items) {
                    // A null result is ignored, and in that case the outer callback is never
                    // called.
                    if (null != items) {
                        ServiceLocator.getInstance().getFollowRepository().replaceBuddyList(items.getBuddyList());
                        ServiceLocator.getInstance().getDeviceRepository().saveGroups(items.getPatchGroupVoList(), null);
                        ServiceLocator.getInstance().getNoticeRepository().refreshOfficialAccountList(isFoce, items.getStudyAccountIdList(), callback);
                    }
                }

                @Override
                public void onFailure(Integer errorCode, String msg) {
                    if (null != callback) {
                        callback.onFailure(errorCode, msg);
                    }
                }
            });
        }
    }

    /**
     * Wraps the network fetch as a single-emission source. A failure completes without emitting,
     * so it is not passed on as an error.
     */
    private Observable<UserRecentListVo> createRecentObservable(final boolean isFoce) {
        return Observable.create(new ObservableOnSubscribe<UserRecentListVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<UserRecentListVo> emitter) throws Exception {
                fetchRecentList(isFoce, new ResultCallback<UserRecentListVo>() {
                    @Override
                    public void onSuccess(UserRecentListVo userRecentListVo) {
                        emitter.onNext(userRecentListVo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String msg) {
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Same wrapping as createRecentObservable, but the list comes from the device repository's
     * stored recent users, so no network request is made.
     */
    private Observable<UserRecentListVo> createCachedRecentObservable() {
        return Observable.create(new ObservableOnSubscribe<UserRecentListVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<UserRecentListVo> emitter) throws Exception {
                ServiceLocator.getInstance().getDeviceRepository().queryRecentUsers(new ResultCallback<UserRecentListVo>() {
                    @Override
                    public void onSuccess(UserRecentListVo userRecentListVo) {
                        emitter.onNext(userRecentListVo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String msg) {
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Runs the conversation query on the concurrent executor and emits its list once, or completes
     * empty on failure. This source never signals an error.
     */
    private Observable<List<ConversationVo>> createConversationObservable() {

        return Observable.create(new ObservableOnSubscribe<List<ConversationVo>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<List<ConversationVo>> emitter) throws Exception {
                ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                    @Override
                    public void run() {
                        ServiceLocator.getInstance().getDeviceRepository().queryConversations(new ResultCallback<List<ConversationVo>>() {
                            @Override
                            public void onSuccess(List<ConversationVo> conversations) {
                                emitter.onNext(conversations);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(Integer errorCode, String msg) {
                                emitter.onComplete();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * True when the order repository finds a conversation with this category, subject id and
     * domain.
     */
    private boolean hasConversation(int category, long subjectId, int subjectDomain) {
        return ServiceLocator.getInstance().getOrderRepository().findConversation(category, subjectId, subjectDomain) != null;

    }

    /**
     * Maps a server status to the pair stored on the conversation: 1 gives Chat and User, 2 gives
     * GroupChat and Group, 3 gives Study and Study. Any other value leaves the conversation
     * unchanged and returns false, which callers use to skip or log the item.
     */
    private boolean setConversationDomain(ConversationVo converstaionVo, int type) {
        boolean isSet = false;
        MessageVo.CATEGORY msgType = null;
        MessageVo.DOMAIN domain = null;
        switch (type) {
            case 1:
                msgType = MessageVo.CATEGORY.Chat;
                domain = MessageVo.DOMAIN.User;
                isSet = true;
                break;
            case 2:
                domain = MessageVo.DOMAIN.Group;
                msgType = MessageVo.CATEGORY.GroupChat;
                isSet = true;
                break;
            case 3:
                domain = MessageVo.DOMAIN.Study;
                msgType = MessageVo.CATEGORY.Study;
                isSet = true;
                break;
            default:
                break;
        }
        if (isSet) {
            converstaionVo.setSubjectDomain(domain);
            converstaionVo.setCategory(msgType);
        }
        return isSet;
    }

    /**
     * Inverse of setConversationDomain for requests, with several categories collapsing onto one
     * code. Chat and OneInviteMeToHim give 1, the three group categories give 2, and Study gives
     * 3. Any other category is logged and sent as 0.
     */
    private int toCategoryType(MessageVo.CATEGORY category) {
        int type = 0;
        switch (category) {
            case Chat:
            case OneInviteMeToHim:
                type = 1;
                break;
            case GroupChat:
            case OneJoinToMyGroup:
            case OneInviteMeToOtherGroup:
                type = 2;
                break;
            case Study:
                type = 3;
                break;
            default:
                Logger.error(logTag, "message type error");
                break;
        }

        return type;
    }

    /**
     * Requests up to 100 groups and converts each item, with the time scaled by 1000L as in
     * fetchRecentList. A missing extension or missing body is reported as code -1. An empty item
     * list succeeds with an empty list.
     */
    @Override
    public void fetchPatchGroups(final ResultCallback<List<PatchGroupVo>> callback) {
        PacketUser.PatchGroupRequest.Builder builder = PacketUser.PatchGroupRequest.newBuilder();
        builder.setLimit(100);
        PacketBase.Request request = PacketBuilders.buildRequest(PacketUser.PATCH_GROUP_REQ, builder.build());
        ErrorResultCallback errorResultCallback = new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((PacketBase.Response) response);
            }

            private void handleResponse(PacketBase.Response response) {
                if (response == null || !response.hasExtension(PacketUser.PATCH_GROUP_RSP)) {
                    Logger.error(logTag, "the response result is null");
                    if (null != callback) {
                        callback.onFailure(-1, "the response result is null");
                    }
                    return;
                }
                PacketUser.PatchGroupResponse groupRsp = response.getExtension(PacketUser.PATCH_GROUP_RSP);
                if (groupRsp == null) {
                    Logger.error(logTag, "the response is null");
                    if (null != callback) {
                        callback.onFailure(-1, "the response is null");
                    }
                    return;
                }
                List<PatchGroupVo> groupList = new ArrayList<PatchGroupVo>();
                List<PacketUser.PatchGroupResponse.PatchGroupItem> items = groupRsp.getItemsList();

                if (items == null || items.size() == 0) {
                    Logger.error(logTag, "the items is null");
                    if (null != callback) {
                        callback.onSuccess(groupList);
                    }
                    return;
                }

                for (PacketUser.PatchGroupResponse.PatchGroupItem item : items) {
                    PatchGroupVo patchGroup = new PatchGroupVo();
                    patchGroup.setGroupId(item.getGroupId());
                    patchGroup.setLiteVer(item.getLiteVer());
                    patchGroup.setVer(item.getVer());
                    patchGroup.setTime(item.getTime() * 1000L);
                    groupList.add(patchGroup);
                }
                if (null != callback) {
                    callback.onSuccess(groupList);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                if (null != callback) {
                    callback.onFailure(errorCode, msg);
                }
            }
        };

        ApiFactory.getInstance().getOrderApi().loadPatchGroups(request, errorResultCallback);
    }

    /**
     * Turns patch entries into full groups. An empty or null patch list returns an empty list at
     * once, skipping the device repository. Otherwise the repository's fetchGroups answers the
     * caller directly.
     */
    @Override
    public void fetchUserGroups(final ResultCallback<List<GroupVo>> callback) {
        fetchPatchGroups(new ResultCallback<List<PatchGroupVo>>() {
            @Override
            public void onSuccess(List<PatchGroupVo> groups) {
                if (null == groups || groups.size() == 0) {
                    callback.onSuccess(new ArrayList<GroupVo>());
                    return;
                }

                ServiceLocator.getInstance().getDeviceRepository().fetchGroups(groups, callback);
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Returns 0 for a uid that has never been stored, since that is SparseIntArray's default for a
     * missing key.
     */
    @Override
    public int getBlockState(int uid) {
        // Both the read here and the write in updateBlockState lock the map itself, because
        // SparseIntArray does no synchronisation of its own.
        synchronized (blockStates) {
            return blockStates.get(uid);
        }
    }

    /**
     * Stores the latest state for the uid, replacing any earlier value.
     */
    @Override
    public void updateBlockState(int uid, int state) {
        synchronized (blockStates) {
            blockStates.put(uid, state);
        }
    }
}
