/*
 * Caches a mark name per user id; only ids seeded by removeAll or put are served, and an empty
 * cached name is fetched again from the contact store on read.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkNameCache implements KeyValueStore {

    private static byte[] instanceLock = new byte[0];

    private static volatile KeyValueStore instance = null;

    private Map<Integer, String> markNames = new HashMap<>();

    private MarkNameCache() {
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MarkNameCache();
                }
            }
        }
        return instance;
    }

    @Override
    public String get(int key) {
        // An id never seeded gives null without consulting the store.
        if (!markNames.keySet().contains(key)) {
            return null;
        }

        String markName = markNames.get(key);
        if (TextUtils.isEmpty(markName)) {
            // 从cache中获取到的可能是一个空值,再去取一次
            UserInfoVo userInfoVo = StoreProvider.getContactStore().getUserInfo(key);
            // The fetched name is cached even if empty, so an empty result is looked up again on
            // the next read.
            if (userInfoVo != null) {
                markName = userInfoVo.getMarkName();
                markNames.put(key, markName);
            }
        }
        return markName;
    }

    @Override
    public void removeAll(List<Integer> userIds) {
        // Replaces the whole key set: afterwards only the given ids are known, each with an empty
        // name that get fills lazily.
        markNames.clear();
        if (userIds != null && userIds.size() > 0) {
            for (int i = 0, size = userIds.size(); i < size; i++){
                markNames.put(userIds.get(i), "");
            }
        }
    }

    @Override
    public void remove(int userId) {
        if (markNames.keySet().contains(userId)) {
            markNames.remove(userId);
        }
    }

    @Override
    public void put(int userId, String markName) {
        markNames.put(userId, markName);
    }
}
