package app.core;

import com.quavivik.ralnotor.model.business.UserGroupVo;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memberships in memory, keyed by group and user, so that a push for a group can be checked without the
 * database.
 */
public class UserGroupUpdaterImpl implements UserGroupUpdater {

    private static final UserGroupUpdaterImpl INSTANCE = new UserGroupUpdaterImpl();

    private final Map<String, UserGroupVo> cache = new ConcurrentHashMap<>();

    private UserGroupUpdaterImpl() {
    }

    public static UserGroupUpdaterImpl getInstance() {
        return INSTANCE;
    }

    private static String key(long groupId, long userId) {
        return groupId + "_" + userId;
    }

    @Override
    public void cacheUserGroup(UserGroupVo userGroup) {
        if (userGroup != null) {
            cache.put(key(userGroup.getGroupId(), userGroup.getUserId()), userGroup);
        }
    }

    @Override
    public UserGroupVo getUserGroup(long groupId) {
        return cache.get(key(groupId, AccountLoginManager.getInstance().getUserId()));
    }

    @Override
    public void removeFromCache(long userId) {
        Iterator<UserGroupVo> it = cache.values().iterator();
        while (it.hasNext()) {
            if (it.next().getUserId() == userId) {
                it.remove();
            }
        }
    }
}
