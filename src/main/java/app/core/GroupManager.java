/*
 * Lazily created singleton that answers group lookups from a CacheAccessor of GroupVo and, in
 * loadGroupInfo, refreshes them over the network. loadGroupInfo merges concurrent requests for one
 * group id: callbacks collect in pendingRequests under LOCK, only the first one starts a
 * background task, and notifyGroupCallbacks later answers and empties the whole set. That task
 * fetches the full group when the cache holds none or only a partial one; otherwise it refreshes
 * the unversioned info through the device repository and rereads the cache. The other methods read
 * the cache synchronously and test feature bits of the stored group.
 */
package app.core;

import com.quavivik.ralnotor.model.business.GroupVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupManager implements GroupService {

    /**
     * Static monitor shared by singleton creation and by every access to pendingRequests.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Volatile so the double-checked getInstance publishes a fully constructed instance to threads
     * that skip the lock.
     */
    private static volatile GroupService instance = null;
    private CacheAccessor<GroupVo> groupCache = new GroupAccessor();
    /**
     * Maps a group id to the callbacks waiting for its running load, so a non-empty set means a
     * load is in flight. Keys are never removed; their sets are only emptied.
     */
    private Map<Long, Set<ResultCallback<GroupVo>>> pendingRequests = new HashMap<>();

    private GroupManager() {
    }

    /**
     * Double-checked locking: the outer null test avoids the lock after creation, and the inner
     * one stops two threads that both saw null from building two managers.
     */
    public static GroupService getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new GroupManager();
                }

                return instance;
            }
        } else {
            return instance;
        }
    }

    @Override
    public void loadGroupInfo(final long groupId, ResultCallback<GroupVo> resultCallback) {

        // Every later answer goes to this adapted callback, which is also the object stored in
        // pendingRequests.
        ResultCallback<GroupVo> callback = ObserverWrappers.adaptResultListener(resultCallback);

        // 先获取cache，作为失败时的fall back
        final GroupVo cached = groupCache.getItem(groupId);

        // Offline, the caller gets the cached group at once (null if none) and is never
        // registered, so it neither waits for nor joins a running load.
        if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getApplication())) {
            callback.onSuccess(cached);
            return;
        }

        // 判断是否有重复在请求，若有就只把callback存起来
        synchronized (LOCK) {
            // Example: caller A for group 7 makes the set {A} of size 1 and goes on to start the
            // load. Caller B, arriving before the answer, makes {A, B} of size 2 and returns, and
            // is answered by A's load.
            if (!pendingRequests.containsKey(groupId)) {
                pendingRequests.put(groupId, new HashSet<ResultCallback<GroupVo>>());
            }
            pendingRequests.get(groupId).add(callback);

            // 若是有重复请求，那么直接返回
            if (pendingRequests.get(groupId).size() > 1) {
                return;
            }
        }

        // Runs off the calling thread. cached was read before the lock, so the branch below judges
        // the snapshot taken at call time.
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {

            @Override
            public void run() {
                // 判断cache是否已经返回完全信息&信息是否是有效的
                if (cached == null || !cached.supportFull()) {
                    Logger.log("GroupBaseInfo", groupId + " 请求GroupBaseInfo数据");

                    // 若是cache为空或者没有返回完全信息，需要发起一个数据拉取的请求
                    groupCache.refreshItem(groupId, new ResultCallback<GroupVo>() {

                        @Override
                        public void onSuccess(GroupVo group) {
                            Logger.log("GroupBaseInfo", groupId + " 请求GroupBaseInfo数据返回成功");
                            notifyGroupCallbacks(groupId, group);
                        }

                        @Override
                        public void onFailure(Integer code, String message) {
                            // A failed refresh still ends in onSuccess, with null, for every
                            // waiting callback; no path here calls onFailure.
                            notifyGroupCallbacks(groupId, null);
                            Logger.log("GroupBaseInfo", groupId + " 请求GroupBaseInfo数据返回失败");
                        }

                    });

                } else {
                    // 当前获取的cache数据已经是完全信息，尝试更新它的UnversionInfo
                    Logger.log("GroupBaseInfo", groupId + " 请求GroupUnversionInfo数据");

                    // The group id is narrowed to int for the repository call.
                    ServiceLocator.getInstance().getDeviceRepository().loadUnversionedInfo((int) groupId, new ResultCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean result) {
                            Logger.log("GroupBaseInfo", groupId + " 请求GroupUnversionInfo数据成功");

                            // 无论是否是获取成功，我们直接从cache中获取从repository中返回来的最新数据
                            GroupVo groupVo = groupCache.getItem(groupId);

                            notifyGroupCallbacks(groupId, groupVo);
                        }

                        @Override
                        public void onFailure(Integer code, String message) {
                            Logger.log("GroupBaseInfo", groupId + " 请求GroupUnversionInfo数据成功");
                            // 在出现错误的情况下，我们直接返回原来的cached数据即可
                            notifyGroupCallbacks(groupId, cached);
                        }
                    });
                }
            }

        });
    }

    /**
     * Answers every waiting callback for the group in HashSet order, then empties the set so the
     * next loadGroupInfo starts a fresh load. The set exists because loadGroupInfo created it
     * before the load began. Callbacks run while LOCK is held, so other threads registering
     * requests or creating the singleton wait until they return.
     */
    private void notifyGroupCallbacks(long groupId, GroupVo groupVo) {
        synchronized (LOCK) {
            for (ResultCallback<GroupVo> callback : pendingRequests.get(groupId)) {
                callback.onSuccess(groupVo);
            }

            pendingRequests.get(groupId).clear();
        }
    }

    @Override
    public void getAllGroups(ResultCallback<Map<Long, GroupVo>> resultCallback) {
        // 先返回cache中的数据
        resultCallback.onSuccess(groupCache.getItemMap());
    }

    @Override
    public GroupVo getGroup(long groupId) {
        return groupCache.getItem(groupId);
    }

    @Override
    public GroupVo getFullGroup(long groupId) {
        GroupVo groupVo = groupCache.getItem(groupId);

        if (groupVo != null && groupVo.supportFull()) {
            return groupVo;
        }

        return null;
    }

    @Override
    public void fetchGroup(long groupId, ResultCallback<GroupVo> callback) {
        // Goes straight to the cache accessor, without the request merging or offline fallback of
        // loadGroupInfo.
        groupCache.fetchItem(groupId, callback);
    }

    @Override
    public GroupVo getLiteGroup(long groupId) {
        GroupVo groupVo = groupCache.getItem(groupId);

        if (groupVo != null && groupVo.supportLite()) {
            return groupVo;
        }

        return null;
    }

    @Override
    public List<GroupVo> getLiteGroups() {

        List<GroupVo> liteGroups = new ArrayList<>();
        List<GroupVo> allGroups = groupCache.getItemList();
        if (allGroups != null) {
            for (GroupVo groupVo : allGroups) {
                if (groupVo != null && groupVo.supportLite()) {
                    liteGroups.add(groupVo);
                }
            }
        }

        return liteGroups;
    }

    @Override
    public List<Integer> getLiteGroupIds() {

        List<Integer> liteGroupIds = new ArrayList<>();
        List<GroupVo> allGroups = groupCache.getItemList();
        if (allGroups != null) {
            for (GroupVo groupVo : allGroups) {
                if (groupVo != null && groupVo.supportLite()) {
                    liteGroupIds.add((int) groupVo.getGroupId());
                }
            }
        }

        return liteGroupIds;
    }

    @Override
    public boolean hasOtherBit1(long groupId) {
        final GroupVo groupVo = groupCache.getItem(groupId);
        // Tests bit value 1 of the other bitmask; a group missing from the cache counts as mask 0
        // and so gives false.
        return ((groupVo != null ? groupVo.getOtherBitmask() : 0) & 1) == 1;
    }

    @Override
    public boolean hasAppBit512(long groupId) {
        return matchesAppBitmask(groupId, 512);
    }

    @Override
    public boolean supportsMobileLive(long groupId) {
        final GroupVo groupVo = groupCache.getItem(groupId);
        int otherBitmask = 0;
        boolean isEngineSupport = false;
        if (groupVo != null) {
            otherBitmask = groupVo.getOtherBitmask();
            isEngineSupport = groupVo.getEngine_type() == 1 || groupVo.getEngine_type() == 2;
        }

        // Both conditions must hold: bit value 2 of otherBitmask, and engine type 1 or 2. Example:
        // mask 3 with engine 2 gives true, while mask 3 with engine 0 or mask 1 with engine 1
        // gives false. A missing group gives false.
        boolean isOtherBitmaskSupport = (otherBitmask & 2) == 2;


        Logger.log("MobileLive", "otherBitmask = " + isOtherBitmaskSupport);
        Logger.log("MobileLive", "isEngineSupport = " + isEngineSupport);

        return isOtherBitmaskSupport & isEngineSupport;
    }

    @Override
    public boolean hasAppBit2(long groupId) {
        return matchesAppBitmask(groupId, 2);
    }

    @Override
    public boolean hasAppBit32(long groupId) {
        return matchesAppBitmask(groupId, 32);
    }

    /**
     * True only when every bit of flagAppBit is set in the group's app bitmask. Example: flag 512
     * against mask 544 gives 512 & 544 = 512, true; against mask 32 it gives 0, false. A missing
     * group has mask 0, so any nonzero flag fails.
     */
    private boolean matchesAppBitmask(long groupId, int flagAppBit) {
        final GroupVo groupVo = groupCache.getItem(groupId);
        int appBitmask = (groupVo != null ? groupVo.getAppBitmask() : 0);
        return flagAppBit == (flagAppBit & appBitmask);
    }

    @Override
    public boolean hasAppBit64(long groupId) {
        return matchesAppBitmask(groupId, 64);
    }

}
