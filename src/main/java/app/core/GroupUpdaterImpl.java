package app.core;

import com.quavivik.ralnotor.model.business.group.TGroupBaseActiveInfoVo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the activity state per group until the group is reset (the live room's user changes).
 */
public class GroupUpdaterImpl implements GroupUpdater {

    private static volatile GroupUpdaterImpl instance = null;

    private final Map<Long, TGroupBaseActiveInfoVo> activeInfos = new ConcurrentHashMap<>();

    private GroupUpdaterImpl() {
    }

    public static GroupUpdaterImpl getInstance() {
        if (instance == null) {
            synchronized (GroupUpdaterImpl.class) {
                if (instance == null) {
                    instance = new GroupUpdaterImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void saveActiveInfo(long groupId, TGroupBaseActiveInfoVo activeInfo) {
        activeInfos.put(groupId, activeInfo);
    }

    @Override
    public void reset(long groupId) {
        activeInfos.remove(groupId);
    }
}
