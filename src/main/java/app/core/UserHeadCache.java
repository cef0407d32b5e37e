/*
 * Serves avatar information from an in-memory map, falling back first to the video repository's
 * stored user records and then to the favorite repository's server calls. Entries are keyed by
 * user id and pixel size; size 0 means the large size, and every large entry is also filed under
 * the default size. Single-user server lookups are merged per user id, so concurrent callers share
 * one request. List lookups split ids into cached, locally stored and remaining ones, and ask the
 * server only for the rest. Server replies are written back into the map and the video repository.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserHeadCache implements UserHeadInfoProvider {
    private static final String TAG = UserHeadCache.class.getSimpleName();

    private static final int DEFAULT_AVATAR_SIZE = 96;
    private static final int LARGE_AVATAR_SIZE = 200;

    /**
     * Limit checked by trimCache; once the map holds more than this many entries it is emptied
     * entirely rather than evicting single entries.
     */
    private static final int MAX_CACHE_SIZE = 10000;

    private static byte[] LOCK = new byte[0];
    private static volatile UserHeadCache instance = null;

    /**
     * Keys have the form userId_size, built by cacheKey; for example, user 42 at 96 px is "42_96".
     */
    private Map<String, UserHeadInfoVo> headCache = new ConcurrentHashMap<>();

    /**
     * Callbacks waiting on an in-flight single-user server request, keyed by user id only; entries
     * are added under a lock on this map and removed when the request answers.
     */
    private Map<Integer, CopyOnWriteArrayList<ResultCallback<UserHeadInfoVo>>> pendingRequests = new ConcurrentHashMap<>();

    private UserHeadCache() {

    }

    public static UserHeadCache getInstance() {
        if(instance == null) {
            synchronized(LOCK) {
                if(instance == null) {
                    instance = new UserHeadCache();
                }
                return instance;
            }
        }
        return instance;
    }

    @Override
    public void fetchHeadInfoById(int userId, boolean isRefresh, final ResultCallback<UserHeadInfoVo> callback) {
        fetchHeadInfo(userId, DEFAULT_AVATAR_SIZE, isRefresh, callback);
    }

    @Override
    public void fetchHeadInfo(final int userId, final int size, boolean isRefresh, final ResultCallback<UserHeadInfoVo> callback) {
        // Size 0 asks for the large avatar, so fetchHeadInfo(7, 0, ...) looks up the key "7_200".
        final int s = size == 0 ? LARGE_AVATAR_SIZE : size;
        if(isRefresh) {
            fetchUserHeadFromServer(userId, s, callback);
        }
        else {
            final String key = cacheKey(userId, s);
            // A cache hit is answered only when there is a callback; with a null callback the
            // lookup goes on to the repository and may refill the cache from there.
            if (headCache.containsKey(key) && callback != null) {
                callback.onSuccess(headCache.get(key));
            } else {
                UserInfoVo userInfo = ServiceLocator.getInstance().getVideoRepository().getUser(userId);
                // A stored user without an avatar counts as a miss and goes to the server.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar())) {
                    fetchUserHeadFromServer(userId, s, callback);
                } else {
                    UserHeadInfoVo headVo = toUserHeadInfo(userInfo);
                    putInCache(userId, s, headVo);
                    if(callback != null) {
                        callback.onSuccess(headVo);
                    }
                }
            }
        }
    }

    @Override
    public void fetchHeadInfos(List<Integer> userIds, ResultCallback<List<UserHeadInfoVo>> callback) {
        fetchHeadInfoList(userIds, DEFAULT_AVATAR_SIZE, callback);
    }

    @Override
    public void fetchHeadInfoList(final List<Integer> userIds, final int size, final ResultCallback<List<UserHeadInfoVo>> callback) {
        final int s = size == 0 ? LARGE_AVATAR_SIZE : size;
        final List<UserHeadInfoVo> headVoList = new ArrayList<>();
        List<Integer> netIdList = new ArrayList<>();
        // Cached entries go straight into the result; the rest are collected in netIdList, to be
        // tried against the repository and then the server.
        for (int i = 0; i < userIds.size(); i++) {
            int userId = userIds.get(i);
            final String key = cacheKey(userId, s);
            if (headCache.containsKey(key)) {
                headVoList.add(headCache.get(key));
            } else {
                netIdList.add(userId);
            }
        }
        List<String> strUserIds = VoConverter.toStringList(netIdList);
        Map<Integer, UserInfoVo> userMap = ServiceLocator.getInstance().getVideoRepository().getUserInfoMap(strUserIds);
        if (userMap != null) {
            for (Integer userId : userMap.keySet()) {
                UserInfoVo userInfo = userMap.get(userId);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                    UserHeadInfoVo headInfo = toUserHeadInfo(userInfo);
                    putInCache(userInfo.getUserId(), s, headInfo);
                    // The cast selects List.remove(Object), so the id itself is removed rather
                    // than the element at that index; for example, ids [5, 7, 9] with 5 cached and
                    // 7 stored with an avatar leave netIdList as [9].
                    netIdList.remove((Integer)userInfo.getUserId());
                    headVoList.add(headInfo);
                }
            }
        }
        if (netIdList.size() > 0) {
            // Results found so far are passed along so the server reply can be appended to them,
            // which orders the final list as cached, then stored, then fetched, not in input
            // order.
            fetchUserHeadsFromServer(headVoList, netIdList, s, callback);
        } else {
            if(callback != null) {
                callback.onSuccess(headVoList);
            }
        }
    }

    private void fetchUserHeadFromServer(final int userId, final int size, final ResultCallback<UserHeadInfoVo> callback) {
        synchronized (pendingRequests) {
            // A request for this user is already in flight, so the callback joins its waiting list
            // and no new request is sent. The key ignores size, so a caller asking for another
            // size receives the reply to the earlier request.
            if(pendingRequests.containsKey(userId)) {
                CopyOnWriteArrayList<ResultCallback<UserHeadInfoVo>> list = pendingRequests.get(userId);
                list.add(callback);
                return;
            }

            CopyOnWriteArrayList<ResultCallback<UserHeadInfoVo>> list = pendingRequests.get(userId);
            if(list == null) {
                list = new CopyOnWriteArrayList<>();
            }
            // A null callback is stored as well; the notify loops skip null entries.
            list.add(callback);
            pendingRequests.put(userId, list);
        }

        ServiceLocator.getInstance().getFavoriteRepository().getUserHead(userId, size, new ResultCallback<UserHeadInfoVo>() {
            @Override
            public void onSuccess(UserHeadInfoVo response) {
                if(response != null) {
                    // The reply is cached under the user id it reports and the size this request
                    // asked for.
                    putInCache(response.getUserId(), size, response);
                }

                // The waiting list is read before the entry is removed, so callbacks that joined
                // up to here are notified and the next request for this user starts a new server
                // call.
                CopyOnWriteArrayList<ResultCallback<UserHeadInfoVo>> list = pendingRequests.get(userId);
                pendingRequests.remove(userId);
                if(list != null) {
                    int len = list.size();
                    for(int i = 0; i < len; i ++) {
                        ResultCallback<UserHeadInfoVo> cb = list.get(i);
                        if(cb != null) {
                            // Waiting callers get a null response too when the server returned
                            // none.
                            cb.onSuccess(response);
                        }
                    }
                }

                UserInfoVo infoVo = toUserInfo(response);
                if (infoVo != null) {
                    ServiceLocator.getInstance().getVideoRepository().insertUserInfo(infoVo);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String reason) {
                CopyOnWriteArrayList<ResultCallback<UserHeadInfoVo>> list = pendingRequests.get(userId);
                pendingRequests.remove(userId);
                if(list != null) {
                    int len = list.size();
                    for(int i = 0; i < len; i ++) {
                        ResultCallback<UserHeadInfoVo> cb = list.get(i);
                        if(cb != null) {
                            cb.onFailure(errorCode, reason);
                        }
                    }
                }
            }
        });
    }

    /**
     * The headCache parameter holds the results already found and hides the field of the same
     * name; the field is reached below as UserHeadCache.this.headCache.
     */
    private void fetchUserHeadsFromServer(final List<UserHeadInfoVo> headCache, final List<Integer> userIds, final int size, final ResultCallback<List<UserHeadInfoVo>> callback) {
        ServiceLocator.getInstance().getFavoriteRepository().getUserHeadList(userIds, size, new ResultCallback<List<UserHeadInfoVo>>() {
            @Override
            public void onSuccess(List<UserHeadInfoVo> response) {
                if(callback != null) {
                    if (headCache != null && headCache.size() > 0) {
                        List<UserHeadInfoVo> list = new ArrayList<>();
                        list.addAll(headCache);
                        list.addAll(response);
                        callback.onSuccess(list);
                    } else {
                        callback.onSuccess(response);
                    }
                }
                List<UserInfoVo> userList = toUserInfoList(response);
                // toUserInfoList returns null for an empty reply, so the repository is updated
                // only when the server sent at least one entry.
                if (userList != null && response.size() > 0) {
                    ServiceLocator.getInstance().getVideoRepository().updateUserInfos(userList);
                }
                for (int i = 0; i < response.size(); i++) {
                    UserHeadInfoVo headVo = response.get(i);
                    String key = cacheKey(headVo.getUserId(), size);
                    // Entries already in the map are kept, so this reply does not overwrite them.
                    if (!UserHeadCache.this.headCache.containsKey(key)) {
                        putInCache(headVo.getUserId(), size, headVo);
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String reason) {
                if(callback != null) {
                    // A partial result counts as success: if any ids were found locally, the
                    // failure is not reported and only those entries are returned.
                    if (headCache != null && headCache.size() > 0) {
                        callback.onSuccess(headCache);
                    } else {
                        callback.onFailure(errorCode, reason);
                    }
                }
            }
        });
    }

    private List<UserInfoVo> toUserInfoList(List<UserHeadInfoVo> headInfoVos) {
        // Returns null, not an empty list, for a null or empty input.
        if (headInfoVos == null || headInfoVos.size() == 0) {
            return null;
        }
        List<UserInfoVo> userInfoVos = new ArrayList<>();
        for (UserHeadInfoVo headInfoVo : headInfoVos) {
            UserInfoVo infoVo = new UserInfoVo();
            infoVo.setUserId(headInfoVo.getUserId());
            infoVo.setAvatar(headInfoVo.getAvatarUrl());
            userInfoVos.add(infoVo);
        }
        return userInfoVos;
    }

    private UserInfoVo toUserInfo(UserHeadInfoVo headVo) {
        if (headVo == null) {
            return null;
        }
        UserInfoVo infoVo = new UserInfoVo();
        infoVo.setUserId(headVo.getUserId());
        infoVo.setAvatar(headVo.getAvatarUrl());
        return infoVo;
    }

    private UserHeadInfoVo toUserHeadInfo(UserInfoVo infoVo) {
        if (infoVo == null) {
            return null;
        }
        UserHeadInfoVo headInfoVo = new UserHeadInfoVo();
        headInfoVo.setUserId(infoVo.getUserId());
        headInfoVo.setAvatarUrl(infoVo.getAvatar());
        return headInfoVo;
    }

    @Override
    public void updateHeadInfo(int userId, int size, UserHeadInfoVo headInfo) {
        // Size 0 is normalized as in the fetch methods before caching, and the repository is
        // written only for non-null info.
        putInCache(userId, size == 0 ? LARGE_AVATAR_SIZE : size, headInfo);
        UserInfoVo infoVo = toUserInfo(headInfo);
        if(infoVo != null) {
            ServiceLocator.getInstance().getVideoRepository().insertUserInfo(infoVo);
        }
    }

    @Override
    public UserHeadInfoVo getHeadInfo(int userId, int size) {
        int s = size == 0 ? LARGE_AVATAR_SIZE : size;
        final String key = cacheKey(userId, s);
        if(headCache.containsKey(key)) {
            return headCache.get(key);
        }
        // A size missing from the map falls back to the large entry; for example, a miss on "7_48"
        // returns "7_200" when that entry is present.
        if(s != LARGE_AVATAR_SIZE) {
            final String anotherKey = cacheKey(userId, LARGE_AVATAR_SIZE);
            if (headCache.containsKey(anotherKey)) {
                return headCache.get(anotherKey);
            }
        }
        return null;
    }

    private void trimCache() {
        // Runs before each insert, so the map can grow one entry past the limit, or two when a
        // large entry is also filed under the default size, before the next insert clears it.
        if(headCache.size() > MAX_CACHE_SIZE) {
            headCache.clear();
        }
    }

    private String cacheKey(int userId, int size) {
        return userId + "_" + size;
    }

    private void putInCache(int userId, int size, UserHeadInfoVo headInfoVo) {
        trimCache();
        String key = cacheKey(userId, size);
        headCache.put(key, headInfoVo);
        // The large avatar also serves default-size requests, so putInCache(7, 200, h) writes both
        // "7_200" and "7_96".
        if(size == LARGE_AVATAR_SIZE) {
            key = cacheKey(userId, DEFAULT_AVATAR_SIZE);
            headCache.put(key, headInfoVo);
        }
    }
}
