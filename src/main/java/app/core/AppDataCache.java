/*
 * Holds app-wide runtime state in one lazily created instance: per-scope recall arrays, long
 * values and @-message records, plus user, tag, hot-word, badge and flag fields. Each per-scope
 * map is keyed by the string buildKey makes from appId, moduleId and subId, so put, get and clear
 * calls must pass the same three numbers to meet the same entry. addAtMessage and removeAtMessage
 * update two maps together: one maps msgId to @-type in insertion order, the other lists the
 * msgIds. Only the fullFocus accessors are synchronized. Visitor tags are read lazily from
 * UserPreferences and written back whenever they are set.
 */
package app.core;

import android.util.SparseArray;

import com.quavivik.ralnotor.model.business.AppEvaluationInfo;
import com.quavivik.ralnotor.model.business.LikeTagVo;
import com.quavivik.ralnotor.model.business.RecallInfo;
import com.quavivik.ralnotor.model.business.UserDotStatusVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.quavivik.ralnotor.model.search.HotWordData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App级别的运行时数据缓存
 */
public class AppDataCache
{
    /**
     * volatile so the unlocked read in getInstance sees a fully constructed instance once another
     * thread has published it.
     */
    private static volatile AppDataCache instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static AppDataCache getInstance()
    {
        if (instance == null)
        {
            synchronized (AppDataCache.class)
            {
                if (instance == null)
                {
                    instance = new AppDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the cache.
     */
    private AppDataCache()
    {
    }

    // 用户状态
    private UserDotStatusVo userDotStatus;
    /**
     * Starts as an empty list, so getUserIds returns non-null until setUserIds is given null.
     */
    private List<Integer> userIds =  new ArrayList<>();
    private FullFocusVo fullFocus;
    private AppEvaluationInfo appEvaluationInfo;
    // 用户标签
    private UserLikeTagsVo userLikeTags;
    // 热搜词
    private HotWordData hotWordData;
    private int badgeCount;
    // A/B实践标记
    private boolean abTestFlag;
    private boolean dataReady;
    private boolean tagsUpdated;
    private boolean pendingSync;
    private boolean notified;

    /**
     * Recall arrays per scope key; a later put for the same key replaces the earlier array.
     */
    private Map<String, SparseArray<RecallInfo>> recallInfoCache = new HashMap<>();
    /**
     * Long value per scope key; getValue reports -1 for an absent key, so a stored -1 cannot be
     * told apart from a missing one.
     */
    private Map<String, Long> valueCache = new HashMap<>();

    /**
     * Package-private fields that start null; likeTags and selectedLikeTags are separate from
     * userLikeTags and are never persisted.
     */
    List<LikeTagVo> likeTags = null;
    UserLikeTagsVo selectedLikeTags = null;

    /**
     * Per scope key, msgId to @-type in insertion order (LinkedHashMap); addAtMessage and
     * removeAtMessage keep it in step with serverMsgIdLists.
     */
    private Map<String, Map<Long, Integer>> atTypeMap = new HashMap<>();
    /**
     * Per scope key, msgIds in arrival order; addAtMessage checks contains first, so an id appears
     * at most once.
     */
    private Map<String, List<Long>> serverMsgIdLists = new HashMap<>();

    /**
     * 获取缓存KEY
     */
    private String buildKey(int appId, int moduleId, long subId)
    {
        // Example: appId 3, moduleId 7, subId 1001 gives "3_7_1001"; the underscores keep (1, 23,
        // 4) as "1_23_4" apart from (12, 3, 4) as "12_3_4".
        StringBuilder buf = new StringBuilder();
        buf.append(String.valueOf(appId))
            .append("_")
            .append(String.valueOf(moduleId))
            .append("_")
            .append(String.valueOf(subId));
        return buf.toString();
    }

    public void putRecallInfo(int appId, int moduleId, long subId, final SparseArray<RecallInfo> recallInfo) {
        String key = buildKey(appId, moduleId, subId);
        // The caller's array is stored as given, so later changes to it by the caller show up in
        // getRecallInfo.
        recallInfoCache.put(key, recallInfo);
    }

    public SparseArray<RecallInfo> getRecallInfo(int appId, int moduleId, long subId) {
        String key = buildKey(appId, moduleId, subId);
        // Null when nothing has been stored for this scope.
        return recallInfoCache.get(key);
    }

    public void putValueIfAbsent(int appId, int moduleId, long subId, long sessionId) {
        String key = buildKey(appId, moduleId, subId);
        // First write wins: calling with sessionId 10 and then 20 for the same scope leaves 10.
        if (!valueCache.containsKey(key)) {
            valueCache.put(key, sessionId);
        }
    }

    public void putAllValues(Map<String, Long> values) {
        // Overwrites existing keys, unlike putValueIfAbsent; keys must follow buildKey's
        // appId_moduleId_subId form for getValue to find them.
        valueCache.putAll(values);
    }

    public long getValue(int appId, int moduleId, long subId) {
        String key = buildKey(appId, moduleId, subId);
        if (!valueCache.containsKey(key)) {
            return -1;
        }

        // The stored Long is unboxed to the primitive return value.
        return valueCache.get(key);
    }

    /**
     * 添加@消息ID
     */
    public void addAtMessage(int appId, int moduleId, long subId, long msgId, int msgArtType)
    {
        String key = buildKey(appId, moduleId, subId);

        // A repeated msgId keeps the @-type it was first added with; for example, adding id 42 as
        // type 1 and then as type 2 leaves type 1.
        if (atTypeMap.containsKey(key))
        {
            Map<Long, Integer> atMsgMap = atTypeMap.get(key);
            if (!atMsgMap.containsKey(msgId))
            {
                atMsgMap.put(msgId, msgArtType);
            }
        }
        else
        {
            Map<Long, Integer> atMsgMap = new LinkedHashMap<>();
            atMsgMap.put(msgId, msgArtType);
            atTypeMap.put(key, atMsgMap);
        }

        if (serverMsgIdLists.containsKey(key))
        {
            List<Long> serverMsgIds = serverMsgIdLists.get(key);
            // contains is a linear scan of the list, so duplicate checking costs grow with the
            // number of ids under the key.
            if (!serverMsgIds.contains(msgId))
            {
                serverMsgIds.add(msgId);
            }
        }
        else
        {
            List<Long> serverMsgIds = new ArrayList<>();
            serverMsgIds.add(msgId);
            serverMsgIdLists.put(key, serverMsgIds);
        }

        // Both lookups are non-null here because each branch above leaves the key present in both
        // maps.
        Logger.debug("AT_MESSAGE", "add: keySize = " + serverMsgIdLists.get(key).size() + "; mapSize = " + atTypeMap.get(key).size() + "; serverMsgId = " + msgId + "; atType = " + msgArtType);
    }

    /**
     * 移除@消息ID
     */
    public int removeAtMessage(int appId, int moduleId, long subId, long msgId)
    {
        String key = buildKey(appId, moduleId, subId);

        // The id leaves the list first, even when the type map later has no entry and -1 is
        // returned.
        if (serverMsgIdLists.containsKey(key))
        {
            List<Long> serverMsgIds = serverMsgIdLists.get(key);
            if (serverMsgIds.contains(msgId))
            {
                // msgId is boxed to Long, so List.remove(Object) removes by value; remove(int
                // index) cannot take a long without a cast.
                serverMsgIds.remove(msgId);
            }
        }

        // -1 when no @-message was ever added for this scope or the scope was cleared.
        if (!atTypeMap.containsKey(key)) { return -1; }

        Map<Long, Integer> atMsgMap = atTypeMap.get(key);
        if (!atMsgMap.containsKey(msgId))
        {
            return -1;
        }

        Integer atType = atMsgMap.remove(msgId);
        // Map.remove also returns null for a key mapped to null, so this guards that case.
        if (atType == null)
        {
            return -1;
        }

        // The key's map and list stay in place even when empty after this removal; only
        // clearAtMessages drops them.
        Logger.debug("AT_MESSAGE", "remove: keySize = " + (serverMsgIdLists.get(key) != null ? serverMsgIdLists.get(key).size() : 0) + "; mapSize = " + (atTypeMap.get(key) != null ? atTypeMap.get(key).size() : 0) + "; serverMsgId = " + msgId + "; atType = " + atType);

        return atType;
    }

    /**
     * 获取@消息Map
     */
    public Map<Long, Integer> getAtTypeMap(int appId, int moduleId, long subId)
    {
        // Returns the stored map itself, so changes made by the caller alter the cache; null until
        // something is added for the scope.
        String key = buildKey(appId, moduleId, subId);
        if (!atTypeMap.containsKey(key)) { return null; }

        return atTypeMap.get(key);
    }

    public List<Long> getServerMsgIds(int appId, int moduleId, long subId)
    {
        // Same as getAtTypeMap: the live list, or null for an unknown scope.
        String key = buildKey(appId, moduleId, subId);
        if (!serverMsgIdLists.containsKey(key)) { return null; }

        return serverMsgIdLists.get(key);
    }

    /**
     * 释放@消息列表内存
     */
    public void clearAtMessages(int appId, int moduleId, long subId)
    {
        // Drops both structures for the scope, so the next addAtMessage starts fresh maps and the
        // getters return null.
        String key = buildKey(appId, moduleId, subId);
        if (atTypeMap.containsKey(key))
        {
            atTypeMap.remove(key);
        }
        if (serverMsgIdLists.containsKey(key))
        {
            serverMsgIdLists.remove(key);
        }
    }

    /**
     * Synchronized on the cache instance, pairing with getFullFocus.
     */
    public synchronized void setFullFocus(FullFocusVo fullFocusVo) {
        this.fullFocus = fullFocusVo;
    }

     public synchronized FullFocusVo getFullFocus() {
        return this.fullFocus;
    }

    public void addFocusUser(Integer userId) {
        // When no FullFocusVo is held the id is dropped; when it has no data set a new HashSet
        // holding just this id is installed.
        FullFocusVo fullFocusVo = getFullFocus();
        if (fullFocusVo != null) {
            if (fullFocusVo.getData() != null){
                fullFocusVo.getData().add(userId);
            } else {
                Set<Integer> set = new HashSet<>();
                set.add(userId);
                fullFocusVo.setData(set);
            }
            setFullFocus(fullFocusVo);
        }

    }

    public void removeFocusUser(Integer userId){
        FullFocusVo fullFocusVo = getFullFocus();
        // No-op when nothing is held, when there is no data set, or when the id is absent.
        if (fullFocusVo != null && fullFocusVo.getData() != null) {
            if (fullFocusVo.getData().contains(userId)) {
                fullFocusVo.getData().remove(userId);
                setFullFocus(fullFocusVo);
            }
        }
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> userIds) {
        // Stores the caller's list itself, not a copy.
        this.userIds = userIds;
    }

    public void setAppEvaluationInfo(AppEvaluationInfo appEvaluationInfo) {
        this.appEvaluationInfo = appEvaluationInfo;
    }

    public AppEvaluationInfo getAppEvaluationInfo() {
        return this.appEvaluationInfo;
    }

    public boolean isAbTestEnabled(int moduleId) {
        // After trimming, "1" forces true and "2" forces false; any other value, such as "0",
        // falls back to the flag set by setAbTestFlag. A value of " 1 " trims to "1" and gives
        // true.
        String config = ConfigManager.getInstance().getConfig("abtest");
        if (config.trim().equals("1")) {
            return true;
        } else if (config.trim().equals("2")) {
            return false;
        } else {
            return abTestFlag;
        }
    }

    public void setAbTestFlag(int moduleId, boolean flag) {
        this.abTestFlag = flag;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public void setLikeTags(List<LikeTagVo> data) {
        likeTags = data;
    }

    public List<LikeTagVo> getLikeTags() {
        return likeTags;
    }

    public UserLikeTagsVo getSelectedLikeTags() {
        return selectedLikeTags;
    }

    public void setSelectedLikeTags(UserLikeTagsVo tag) {
        selectedLikeTags = tag;
    }

    public UserLikeTagsVo getUserLikeTags() {
        // Lazy load: while the field is null each call rereads the stored JSON, and a null string
        // leaves it null for the next call to try again.
        if (userLikeTags == null) {
            String tags = UserPreferences.getInstance().getTagsForVisitor();
            if (tags != null) {
                userLikeTags = JsonUtils.fromJson(tags, UserLikeTagsVo.class);
            }
        }

        return userLikeTags;
    }

    public void setUserLikeTags(UserLikeTagsVo tags) {
        userLikeTags = tags;

        // Writes through to preferences; passing null clears the field and hands null to
        // setTagsForVisitor.
        String json = tags != null ? JsonUtils.toJson(tags) : null;
        UserPreferences.getInstance().setTagsForVisitor(json);
    }

    public void setTagsUpdated(boolean tagsUpdated) {
        this.tagsUpdated = tagsUpdated;
    }

    public boolean isTagsUpdated() {
        return this.tagsUpdated;
    }

    public HotWordData getHotWordData() {
        return hotWordData;
    }

    public void setHotWordData(HotWordData hotWordData) {
        this.hotWordData = hotWordData;
    }

    public boolean isPendingSync() {
        return pendingSync;
    }

    public void setPendingSync(boolean pendingSync) {
        this.pendingSync = pendingSync;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public UserDotStatusVo getUserDotStatus() {
        return userDotStatus;
    }

    public void setUserDotStatus(UserDotStatusVo userDotStatus) {
        this.userDotStatus = userDotStatus;
    }
}
