/*
 * In-memory cache of per-group custom user names, keyed by the "groupId_userId" string and backed
 * by the setting repository. Reads try the map first, then the repository, and cache only
 * non-empty names found there. Single updates write the repository record first and then the map.
 * Batch saves fill the map first and then hand the whole list to the repository. The map is wiped
 * entirely once it holds more than 5000 entries, so any entry can vanish and be reloaded later.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.GroupUserVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户名及自定义名
 */
public class UserCardCache implements UserCardStore {

    /**
     * 类名
     */
    private static final String TAG = UserCardCache.class.getSimpleName();

    /**
     * 最大缓存条数
     */
    private static final int MAX_CACHE_SIZE = 5000;

    /**
     * 同步锁
     */
    private static byte[] LOCK = new byte[0];

    /**
     * 实例
     */
    private static volatile UserCardStore instance = null;

    /**
     * Map<"groupId_userId", userCard>
     */
    private Map<String, String> userCards = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * 私有构造函数
     */
    private UserCardCache() {

    }

    /**
     * 获取UserCardStore实例
     *
     * @return UserCardStore
     */
    public static UserCardStore getInstance() {
        // Double-checked creation; the volatile field makes the fully built instance visible to
        // the unlocked read.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new UserCardCache();
                }
                return instance;
            }
        } else {
            return instance;
        }
    }

    /**
     * 获取用户自定义名
     *
     * @param groupId 群ID
     * @param userId  用户ID
     * @return userCardName
     */
    @Override
    public String getUserCard(long groupId, int userId) {
        // The cached value wins even if the repository changed it since, unless updateUserCard or
        // saveUserCards refreshed the entry.
        String key = makeUserCardKey(groupId, userId);

        // containsKey and get are separate synchronized calls; a concurrent clear between them can
        // make this return null.
        if (userCards.containsKey(key)) {
            return userCards.get(key);
        }

        GroupUserVo groupUserVo = ServiceLocator.getInstance().getSettingRepository().getGroupUser(
                groupId, userId);

        // Empty names are not cached, so a user without a custom name causes a repository lookup
        // on every call.
        if (groupUserVo != null && !TextUtils.isEmpty(groupUserVo.getUserCard())) {
            String userCard = groupUserVo.getUserCard();
            userCards.put(key, userCard);
            return userCard;
        }

        // An empty string, not null, means no custom name.
        return "";
    }

    /**
     * 更新用户自定义名
     *
     * @param groupId  群ID
     * @param userInfo 用户信息
     * @param userCard 自定义用户名
     * @return 是否需要更新
     */
    @Override
    public boolean updateUserCard(long groupId, UserInfoVo userInfo, String userCard) {

        // A null user cannot form a key, so it is reported as needing no update.
        if (userInfo == null) {
            return false;
        }

        String key = makeUserCardKey(groupId, userInfo.getUserId());

        if (userCards.containsKey(key)) {
            String oldCard = userCards.get(key);
            // TextUtils.equals treats two nulls as equal, so a null to null change returns false
            // without writing.
            if (!TextUtils.equals(oldCard, userCard)) {
                // The repository is written before the map, so the persisted record is updated
                // even if caching is later cleared.
                saveUserCard(groupId, userInfo, userCard);
                putCache(key, userCard);
                return true;
            } else {
                return false;
            }
        } else {
            // A key not yet cached is always treated as changed, even if the repository already
            // holds the same name.
            saveUserCard(groupId, userInfo, userCard);
            putCache(key, userCard);
            return true;
        }
    }

    /**
     * 保存用户自定义名
     *
     * @param usersList 用户信息及用户自定义名列表
     */
    @Override
    public void saveUserCards(List<GroupUserVo> usersList) {

        // A null or empty list returns at once, with no repository call.
        if (usersList == null || usersList.size() == 0) {
            return;
        }

        int size = usersList.size();
        for (int i = 0; i < size; i++) {
            GroupUserVo groupUser = usersList.get(i);
            // Only the map is updated per entry; persistence happens once for the whole list
            // below.
            putCard(groupUser.getGroupId(), groupUser.getUserId(), groupUser.getUserCard());
        }

        // The full list is saved, including entries whose names were unchanged in the cache.
        ServiceLocator.getInstance().getSettingRepository().saveGroupUsers(usersList);
    }

    /**
     * 保存用户自定义名
     *
     * @param groupId  群ID
     * @param userId   用户ID
     * @param userCard 自定义用户名
     */
    private void putCard(long groupId, int userId, String userCard) {
        String key = makeUserCardKey(groupId, userId);
        // Unchanged names skip putCache, so they never trigger the size-based clear.
        if (userCards.containsKey(key)) {
            // 已有缓存
            String oldCard = userCards.get(key);
            if (!TextUtils.equals(oldCard, userCard)) {
                putCache(key, userCard);
            }
        } else {
            putCache(key, userCard);
        }
    }

    /**
     * 移除用户自定义名
     *
     * @param groupId 群ID
     * @param userId  用户ID
     */
    @Override
    public void removeUserCard(long groupId, int userId) {
        String key = makeUserCardKey(groupId, userId);
        // Only the cache entry is dropped; the repository record remains, so the next getUserCard
        // may reload it.
        if (userCards.containsKey(key)) {
            userCards.remove(key);
        }
    }

    /**
     * 用户缓存
     *
     * @param key      缓存Key
     * @param userCard 自定义名
     */
    private void putCache(String key, String userCard) {
        // 缓存过大清空重来
        if (userCards.size() > MAX_CACHE_SIZE) {
            // The check is strict, so the map can reach 5001 entries. The next put of a new key
            // then clears it to 0 and adds one.
            userCards.clear();
        }

        userCards.put(key, userCard);
    }

    /**
     * 生成用户自定义名Key
     *
     * @param groupId 群ID
     * @param userId  用户ID
     * @return userCardKey
     */
    private String makeUserCardKey(long groupId, int userId) {
        // For example, group 12 and user 7 give the key "12_7".
        return groupId + "_" + userId;
    }

    /**
     * 保存用户自定义名
     *
     * @param groupId  群ID
     * @param userInfo 用户信息
     * @param userCard 用户自定义名
     */
    private void saveUserCard(long groupId, UserInfoVo userInfo, String userCard) {
        GroupUserVo groupUserVo = ServiceLocator.getInstance().getSettingRepository()
                .getGroupUser(groupId, userInfo.getUserId());

        // Without a stored record, a new one is built from the user info, with the mark name as
        // nickname.
        if (groupUserVo == null) {
            groupUserVo = new GroupUserVo();
            groupUserVo.setUserCard(userCard);
            groupUserVo.setGroupId(groupId);
            groupUserVo.setNickName(userInfo.getMarkName());
            groupUserVo.setUserName(userInfo.getUserName());
            groupUserVo.setUserId(userInfo.getUserId());
        } else {

            // Passing an empty name clears an existing custom name, storing it as an empty string.
            if (TextUtils.isEmpty(userCard) && !TextUtils.isEmpty(groupUserVo.getUserCard())) {
                groupUserVo.setUserCard("");
            } else if (!TextUtils.isEmpty(userCard) && !userCard.equals(groupUserVo.getUserCard())) {
                groupUserVo.setUserCard(userCard);
            } else {
                // Nothing changed, for example empty to empty or the same name, so no save is
                // issued.
                return;
            }
        }

        ServiceLocator.getInstance().getSettingRepository().saveGroupUser(groupUserVo);
    }
}
